/*
 * A Nano-bound result payload with five optional child elements in a fixed order: key pair
 * attributes, CSR, certificate, PKCS#7 and passphrase. Each is a nullable field that only its
 * setter fills, and the three binary ones are held as byte arrays.
 */
package nl.fenrilix.mpki.service.bluex.xml.resulttype;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

import nl.fenrilix.mpki.service.bluex.xml.KeyPairPKCS11AttributesDataType;
import nl.fenrilix.mpki.service.bluex.xml.PassphraseDataType;

/**
 * The payload of a successful result. The client writes results from the templates in
 * MessageTemplate; these fields match them, so a server can read the results with this class. One
 * field is set per result, depending on the command answered.
 */
public class OK implements Serializable {

    /**
     * Because this value stays fixed, Java serialization does not reject a stream written before
     * fields were added or reordered.
     */
    private static final long serialVersionUID = -1L;
    /**
     * Answers GenerateKeyPair.
     */
    @Element(name = "KeyPairPKCS11Attributes")
    @Order(value = 0)
    private KeyPairPKCS11AttributesDataType keyPairPKCS11Attributes;
    /**
     * Answers GenerateCSR: the DER encoded PKCS#10 request.
     */
    @Element(name = "CSR")
    @Order(value = 1)
    private byte[] csr;
    /**
     * Answers ReadCertificate: the DER encoded certificate.
     */
    @Element(name = "Certificate")
    @Order(value = 2)
    private byte[] certificate;
    /**
     * Answers SignRenewal: the DER encoded PKCS#7 signature.
     */
    @Element(name = "PKCS7")
    @Order(value = 3)
    private byte[] pkcs7;
    /**
     * Answers ChangePassphrase.
     */
    @Element(name = "Passphrase")
    @Order(value = 4)
    private PassphraseDataType passphrase;

    /**
     * Returns null unless this result answers GenerateKeyPair, and the other getters likewise
     * return null for every field left unset.
     */
    public KeyPairPKCS11AttributesDataType getKeyPairPKCS11Attributes() {
        return keyPairPKCS11Attributes;
    }

    public void setKeyPairPKCS11Attributes(KeyPairPKCS11AttributesDataType value) {
        this.keyPairPKCS11Attributes = value;
    }

    /**
     * The byte array getters hand out the stored array itself, and the setters keep the caller's
     * array, so writing into either changes this result.
     */
    public byte[] getCsr() {
        return csr;
    }

    public void setCsr(byte[] value) {
        this.csr = value;
    }

    public byte[] getCertificate() {
        return certificate;
    }

    public void setCertificate(byte[] value) {
        this.certificate = value;
    }

    public byte[] getPkcs7() {
        return pkcs7;
    }

    public void setPkcs7(byte[] value) {
        this.pkcs7 = value;
    }

    public PassphraseDataType getPassphrase() {
        return passphrase;
    }

    public void setPassphrase(PassphraseDataType value) {
        this.passphrase = value;
    }
}
