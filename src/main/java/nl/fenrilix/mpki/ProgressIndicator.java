package nl.fenrilix.mpki;

/**
 * update receives ready-to-show text. The other update methods carry no text, so the
 * implementation chooses the wording.
 */
public interface ProgressIndicator {

    void start();

    void dismiss();

    /**
     * Manual updateEvent, content is already parsed in here and ready to display
     *
     * @param string  The text that needs to be presented to the user
     */
    void update(String string);

    void updateEnrollmentStart();

    void updateEnrollmentCommunicating();

    void updateGetRequests();

    void updateEnrollmentHandlingCommands();
}
