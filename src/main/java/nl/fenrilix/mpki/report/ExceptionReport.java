package nl.fenrilix.mpki.report;

/**
 * Builds or parses a message describing a thrown exception, and delivers it to a file or the
 * server.
 */
public interface ExceptionReport {

    public void generateMessage(ApplicationInfo app, Throwable exception);
    public void parseMessage(String message);
    public String getMessage();
    public boolean printToFile(String context);

    /**
     * Submits the generated message to the server.
     * @return true if the message was submitted
     */
    public boolean sendToServer();

}
