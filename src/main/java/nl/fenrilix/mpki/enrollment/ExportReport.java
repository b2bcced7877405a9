/*
 * Read-only outcome of an export: a RESULTS value plus the password and file name, all set by the
 * constructor with no setters.
 */
package nl.fenrilix.mpki.enrollment;

/**
 * Class holding the result of an export
 *
 */
public class ExportReport {
    private String fileName;
    private String password;

    private RESULTS result;

    /**
     * The argument order (result, password, file name) differs from the field order.
     */
    public ExportReport(RESULTS result, String password, String fileName) {
        this.result = result;
        this.password = password;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPassword() {
        return password;
    }

    public RESULTS getResult() {
        return result;
    }
}
