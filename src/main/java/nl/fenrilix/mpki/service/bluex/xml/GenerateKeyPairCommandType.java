/*
 * Holds a key pair generation request: extended credentials, a key pair specification, and a flag
 * asking for the public key to be removed. The elements appear in @Order sequence 0 to 2.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

public class GenerateKeyPairCommandType implements Serializable {

    private static final long serialVersionUID = -1L;
    @Element(name = "Credentials")
    @Order(value = 0)
    private CredentialsExtendedDataType credentials;
    @Element(name = "KeyPair")
    @Order(value = 1)
    private KeyPairSpecificationDataType keyPair;
    /**
     * RemovePublicKey is a primitive boolean, so it reads false when never set, unlike the
     * nullable Boolean flags inside the key pair specification.
     */
    @Element(name = "RemovePublicKey")
    @Order(value = 2)
    private boolean removePublicKey;

    public CredentialsExtendedDataType getCredentials() {
        return credentials;
    }

    public void setCredentials(CredentialsExtendedDataType value) {
        this.credentials = value;
    }

    public KeyPairSpecificationDataType getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(KeyPairSpecificationDataType value) {
        this.keyPair = value;
    }

    public boolean getRemovePublicKey() {
        return removePublicKey;
    }

    public void setRemovePublicKey(boolean value) {
        this.removePublicKey = value;
    }

}
