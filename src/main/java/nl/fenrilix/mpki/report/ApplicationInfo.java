package nl.fenrilix.mpki.report;

/**
 * Supplies the identifying details of the application that are passed to
 * ExceptionReport.generateMessage.
 */
public interface ApplicationInfo {

    public String getGuid();

    public String getVersion();

    /**
     * Gets some kind of user id. This could for example be an email addres,
     * phone number or anything else.
     * @return the user id
     */
    public String getUserId();

}
