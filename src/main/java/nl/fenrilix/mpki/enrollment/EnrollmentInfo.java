/*
 * Holds the user id, one-time password and PIN that an enrollment needs. All three are set once in
 * the constructor and only read afterwards. toString lists each field by name with its value in
 * quotes.
 */
package nl.fenrilix.mpki.enrollment;

/**
 * Contains information used during the enrollment of the certificate.
 */
public class EnrollmentInfo {
    private String userId;
    private String oneTimePassword;
    private String pin;

    public EnrollmentInfo(String userId, String oneTimePassword, String pin) {
        this.userId = userId;
        this.oneTimePassword = oneTimePassword;
        this.pin = pin;
    }

    public String getUserId() {
        return userId;
    }

    public String getOneTimePassword() {
        return oneTimePassword;
    }

    public String getPin() {
        return pin;
    }

    @Override
    public String toString() {
        return "EnrollmentInfo{" +
                "userId='" + userId + '\'' +
                ", oneTimePassword='" + oneTimePassword + '\'' +
                ", pin='" + pin + '\'' +
                '}';
    }
}
