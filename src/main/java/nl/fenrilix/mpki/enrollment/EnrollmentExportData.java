/*
 * Nano-annotated XML root element that holds a user name and an environment id, with a version
 * attribute. The no-argument constructor and setters let the reader fill it.
 */
package nl.fenrilix.mpki.enrollment;

import com.leansoft.nano.annotation.Attribute;
import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.RootElement;

@RootElement
public class EnrollmentExportData {

    /**
     * Static, so one value is shared by all instances, and an assignment changes it for every
     * export.
     */
    @Attribute
    public static String version = "1.0.0.0";

    @Element
    private String userName;

    @Element
    private String environmentID;

    public EnrollmentExportData() {
    }

    public EnrollmentExportData(String userName, String environmentID) {
        this.userName = userName;
        this.environmentID = environmentID;
    }

    public String getEnvironmentID() {
        return environmentID;
    }

    public void setEnvironmentID(String environmentID) {
        this.environmentID = environmentID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
