/*
 * A plain mutable holder of two nullable Strings, filled through setters and read through getters,
 * with a toString that prints both.
 */
package nl.fenrilix.mpki.service.adss;

/**
 * This class holds the outcome of posting a signature response to the ADSS server: the status
 * ("OK" on success) and its detail.
 */
public class SignaturePostResponse {

    private String status;
    private String statusDetail;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public void setStatusDetail(String statusDetail) {
        this.statusDetail = statusDetail;
    }

    @Override
    public String toString() {
        // String concatenation renders an unset field as the text null, e.g.
        // SignaturePostResponse{status=null, statusDetail=null} for a fresh instance.
        return "SignaturePostResponse{status=" + status + ", statusDetail=" + statusDetail + "}";
    }
}
