/*
 * Pairs a public key's PKCS#11 attributes with certificate bytes, bound as elements in @Order
 * sequence 0 and 1.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

public class ImportKeyDataType implements Serializable {

    private final static long serialVersionUID = -1L;
    @Element(name = "PublicKeyPKCS11Attributes")
    @Order(value = 0)
    private PublicKeyPKCS11AttributesDataType publicKeyPKCS11Attributes;
    /**
     * The certificate byte array is stored and returned by reference, with no copy or check, so a
     * null or empty array is kept as given.
     */
    @Element(name = "Certificate")
    @Order(value = 1)
    private byte[] certificate;

    public PublicKeyPKCS11AttributesDataType getPublicKeyPKCS11Attributes() {
        return publicKeyPKCS11Attributes;
    }

    public void setPublicKeyPKCS11Attributes(PublicKeyPKCS11AttributesDataType value) {
        this.publicKeyPKCS11Attributes = value;
    }

    public byte[] getCertificate() {
        return certificate;
    }

    public void setCertificate(byte[] value) {
        this.certificate = value;
    }

}
