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
     * The user name and environment ID go into a new EnrollmentExportData. The empty constructor
     * leaves it null until set.
     */
    public ExportData(String userName, String environmentID) {
        enrollmentExportData = new EnrollmentExportData(userName, environmentID);
    }

    public EnrollmentExportData getEnrollmentExportData() {
        return enrollmentExportData;
    }

    public void setEnrollmentExportData(EnrollmentExportData enrollmentExportData) {
        this.enrollmentExportData = enrollmentExportData;
    }
}
