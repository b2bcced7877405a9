/*
 * Groups the PKCS#11 attributes of a private key and a public key into one key pair value, bound
 * as two elements in @Order sequence 0 and 1.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

public class KeyPairPKCS11AttributesDataType implements Serializable {

    private static final long serialVersionUID = -1L;
    @Element(name = "PrivateKey")
    @Order(value = 0)
    private PrivateKeyPKCS11AttributesDataType privateKey;
    /**
     * PublicKey uses the same type as ImportKeyDataType's PublicKeyPKCS11Attributes, so both
     * places share one public key layout.
     */
    @Element(name = "PublicKey")
    @Order(value = 1)
    private PublicKeyPKCS11AttributesDataType publicKey;

    public PrivateKeyPKCS11AttributesDataType getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(PrivateKeyPKCS11AttributesDataType value) {
        this.privateKey = value;
    }

    public PublicKeyPKCS11AttributesDataType getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(PublicKeyPKCS11AttributesDataType value) {
        this.publicKey = value;
    }

}
