package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

/**
 * Verifies whether a specified key pair works properly.
 */
public class VerifyKeyPairCommandType implements Serializable {

    private static final long serialVersionUID = -1;
    /**
     * Credentials come first at Order 0, and the key follows.
     */
    @Element(name = "Credentials")
    @Order(0)
    private CredentialsExtendedDataType credentials;
    /**
     * Key names the key pair to verify. It stays null until set, and no check here ties it to the
     * credentials.
     */
    @Element(name = "Key")
    @Order(1)
    private KeyDataType key;

    /**
     * Get the value of credentials
     *
     * @return the value of credentials
     */
    public CredentialsExtendedDataType getCredentials() {
        return credentials;
    }

    /**
     * Set the value of credentials
     *
     * @param credentials new value of credentials
     */
    public void setCredentials(CredentialsExtendedDataType credentials) {
        this.credentials = credentials;
    }

    /**
     * Get the value of key
     *
     * @return the value of key
     */
    public KeyDataType getKey() {
        return key;
    }

    /**
     * Set the value of key
     *
     * @param key new value of key
     */
    public void setKey(KeyDataType key) {
        this.key = key;
    }
}
