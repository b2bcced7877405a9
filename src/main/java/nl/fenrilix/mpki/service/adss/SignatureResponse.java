/*
 * Carries the outcome of one signing job from a SignatureRequest back toward the post-request XML.
 * createSignatureResponse seeds the identifying fields from the request; the status, signature and
 * certificate fields stay null until set. The private translate in ADSSServiceClient copies all
 * thirteen fields into the XML response object.
 */
package nl.fenrilix.mpki.service.adss;

/**
 * Result of one signing job. ADSSServiceClient.createSignatureResponse builds it from its request, and
 * createSignaturePostRequestXML posts it back.
 */
public class SignatureResponse {

    /**
     * This field, the next six and validityDate are copied unchanged from the matching
     * SignatureRequest fields by createSignatureResponse.
     */
    private String mobileUserISDN;

    private String mobileUserIdentifier;

    private String applicationTransactionID;

    private String applicationID;

    private String serverTransactionID;

    private String signatureFormat;

    /**
     * Holds the request's whole profile ID, including any "?" parameters, since it is copied as a
     * plain string and not parsed here.
     */
    private String profileID;

    /**
     * The three status fields are not set by createSignatureResponse and stay null until their
     * setters run; null values pass as they are into the posted XML object.
     */
    private String statusCode;

    private String statusMessage;

    private String statusDetail;

    /**
     * Like the certificate below, not taken from the request; translate copies it as given into
     * the XML response object.
     */
    private String signature;

    private String validityDate;

    /**
     * Reaches the posted XML through the setCer call in translate.
     */
    private String signingCertificate;

    public String getMobileUserISDN() {
        return mobileUserISDN;
    }

    public void setMobileUserISDN(String mobileUserISDN) {
        this.mobileUserISDN = mobileUserISDN;
    }

    public String getMobileUserIdentifier() {
        return mobileUserIdentifier;
    }

    public void setMobileUserIdentifier(String mobileUserIdentifier) {
        this.mobileUserIdentifier = mobileUserIdentifier;
    }

    public String getApplicationTransactionID() {
        return applicationTransactionID;
    }

    public void setApplicationTransactionID(String applicationTransactionID) {
        this.applicationTransactionID = applicationTransactionID;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public String getServerTransactionID() {
        return serverTransactionID;
    }

    public void setServerTransactionID(String serverTransactionID) {
        this.serverTransactionID = serverTransactionID;
    }

    public String getSignatureFormat() {
        return signatureFormat;
    }

    public void setSignatureFormat(String signatureFormat) {
        this.signatureFormat = signatureFormat;
    }

    public String getProfileID() {
        return profileID;
    }

    public void setProfileID(String profileID) {
        this.profileID = profileID;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public void setStatusDetail(String statusDetail) {
        this.statusDetail = statusDetail;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    public String getSigningCertificate() {
        return signingCertificate;
    }

    public void setSigningCertificate(String signingCertificate) {
        this.signingCertificate = signingCertificate;
    }

    /**
     * Lists all thirteen fields; the certificate appears under the label signingCer.
     */
    @Override
    public String toString() {
        return "SignatureResponse{" +
                "mobileUserISDN='" + mobileUserISDN + '\'' +
                ", mobileUserIdentifier='" + mobileUserIdentifier + '\'' +
                ", applicationTransactionID='" + applicationTransactionID + '\'' +
                ", applicationID='" + applicationID + '\'' +
                ", serverTransactionID='" + serverTransactionID + '\'' +
                ", signatureFormat='" + signatureFormat + '\'' +
                ", profileID='" + profileID + '\'' +
                ", statusCode='" + statusCode + '\'' +
                ", statusMessage='" + statusMessage + '\'' +
                ", statusDetail='" + statusDetail + '\'' +
                ", signature='" + signature + '\'' +
                ", validityDate='" + validityDate + '\'' +
                ", signingCer='" + signingCertificate + '\'' +
                '}';
    }
}
