package nl.fenrilix.mpki.enrollment;

import org.spongycastle.pkcs.PKCS10CertificationRequest;

/**
 * Contains the result of creating a certificate signing request.
 */
public class CSRCommandResult extends CommandResult {

    private final PKCS10CertificationRequest certificationRequest;

    /**
     * aId is echoed back as the id of this result in the result message.
     */
    public CSRCommandResult(String aId, PKCS10CertificationRequest csr) {
        super(aId);
        this.certificationRequest = csr;
    }

    /**
     * Returns the generated certificate request.
     */
    public PKCS10CertificationRequest getCertificationRequest() {
        return certificationRequest;
    }
}
