package nl.fenrilix.mpki.enrollment;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.RootElement;

/**
 * Class to hold enrollmentData => nano library
 */

@RootElement(name = "consentID")
public class ExportData {

    /**
     * Serialised by the nano library as element "enrollment" under the root "consentID".
     */
    @Element(name = "enrollment")
    private EnrollmentExportData enrollmentExportData;

    public ExportData() {
    }

    /**
     * Both IDs go into a new EnrollmentExportData. The empty constructor leaves it null until set.
     */
    public ExportData(String enrollmentID, String payerConsentID) {
        enrollmentExportData = new EnrollmentExportData(enrollmentID, payerConsentID);
    }

    public EnrollmentExportData getEnrollmentExportData() {
        return enrollmentExportData;
    }

    public void setEnrollmentExportData(EnrollmentExportData enrollmentExportData) {
        this.enrollmentExportData = enrollmentExportData;
    }
}
