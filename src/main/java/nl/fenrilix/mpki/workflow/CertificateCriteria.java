/*
 * Holds the certificate selection criteria that FilterParser.parse builds from a filter string: an
 * authority key identifier, key usage flags and extended key usage OIDs, plus an origin, type and
 * source that only their setters fill. The key usage array and the extended key usage list are
 * handed out by reference, so callers fill them in place.
 */
package nl.fenrilix.mpki.workflow;

import java.util.ArrayList;
import java.util.List;

import nl.fenrilix.mpki.CertificateSource;
import nl.fenrilix.mpki.CertificateType;
import nl.fenrilix.mpki.enrollment.CertificateOrigin;

public class CertificateCriteria {
    private String aki;
    private CertificateOrigin certificateOrigin;
    /**
     * Nine slots, indexed 0 to 8 in the X.509 KeyUsage bit order from digital signature to
     * decipher only, which is the order FilterParser sets them in; all start false.
     */
    private boolean[] keyUsages = new boolean[9]; // boolean values for the keyUsage of a certificate
    private List<String> extendedKeyUsages = new ArrayList<>(); //OIDS of the extendedKeyUsages
    private CertificateType certificateType = null;
    private CertificateSource certificateSource = null;

    public List<String> getExtendedKeyUsages() {
        return extendedKeyUsages;
    }

    public String getAki() {
        return aki;
    }

    public void setAki(String aki) {
        this.aki = aki;
    }

    public boolean[] getKeyUsages() {
        return keyUsages;
    }

    public CertificateOrigin getCertificateOrigin() {
        return certificateOrigin;
    }

    public void setCertificateOrigin(CertificateOrigin certificateOrigin) {
        this.certificateOrigin = certificateOrigin;
    }

    public CertificateSource getCertificateSource() {
        return certificateSource;
    }

    public void setCertificateSource(CertificateSource certificateSource) {
        this.certificateSource = certificateSource;
    }

    public CertificateType getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(CertificateType certificateType) {
        this.certificateType = certificateType;
    }
}
