package nl.fenrilix.mpki.service.adss;

import java.security.cert.X509Certificate;

/**
 * This class is used for storing the data received from the getSignatureHash function of the ADSSService class.
 * It contains a signature hash and signatureRequest belonging to this hash
 */
public class SignatureDataToSign {

    // this is the data that must be signed
    private String dataToSign;
    // this is the serverTransactionId of the ADSS Server needed for further interaction
    private String serverTransactionID;
    /**
     * getSignatureHash sends this certificate's encoded form to the server.
     */
    private X509Certificate signingCertificate;
    // the signing algorithm of the data
    private String algorithm;
    private SignatureRequest signatureRequest;

    public SignatureRequest getSignatureRequest() {
        return signatureRequest;
    }

    /**
     * dataToSign and algorithm stay null until getSignatureHash fills them from the server
     * response.
     */
    public SignatureDataToSign(String serverTransactionId, X509Certificate x509Certificate, SignatureRequest request) {
        this.serverTransactionID = serverTransactionId;
        this.signingCertificate = x509Certificate;
        this.signatureRequest = request;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * getSignatureHash calls this only when the server returns an algorithm, so a value set
     * earlier is kept otherwise.
     */
    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getDataToSign() {
        return dataToSign;
    }

    public void setDataToSign(String dataToSign) {
        this.dataToSign = dataToSign;
    }

    public String getServerTransactionID() {
        return serverTransactionID;
    }

    public X509Certificate getSigningCertificate() {
        return signingCertificate;
    }
}
