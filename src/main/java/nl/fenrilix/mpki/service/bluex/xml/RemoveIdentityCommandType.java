package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

import nl.fenrilix.mpki.service.bluex.xml.removeidentitycommandtype.Certificates;

/**
 * Deletes the keypair and/or certificate from the token.
 */
public class RemoveIdentityCommandType implements Serializable {

    private static final long serialVersionUID = -1;
    /**
     * User credentials come first in the output, before the items to delete.
     */
    @Element(name = "UserCredentials")
    @Order(0)
    private CredentialsDataType userCredentials;
    /**
     * KeyPair and Certificates are separate fields, so either may be set alone, matching the
     * "and/or" of the type comment. Readers check each for null.
     */
    @Element(name = "KeyPair")
    @Order(1)
    private KeyDataType keyPair;
    @Element(name = "Certificates")
    @Order(2)
    private Certificates certificates;

    /**
     * Get the value of userCredentials
     *
     * @return the value of userCredentials
     */
    public CredentialsDataType getUserCredentials() {
        return userCredentials;
    }

    /**
     * Set the value of userCredentials
     *
     * @param userCredentials new value of userCredentials
     */
    public void setUserCredentials(CredentialsDataType userCredentials) {
        this.userCredentials = userCredentials;
    }

    /**
     * Get the value of keyPair
     *
     * @return the value of keyPair
     */
    public KeyDataType getKeyPair() {
        return keyPair;
    }

    /**
     * Set the value of keyPair
     *
     * @param keyPair new value of keyPair
     */
    public void setKeyPair(KeyDataType keyPair) {
        this.keyPair = keyPair;
    }

    /**
     * Get the value of certificates
     *
     * @return the value of certificates
     */
    public Certificates getCertificates() {
        return certificates;
    }

    /**
     * Set the value of certificates
     *
     * @param certificates new value of certificates
     */
    public void setCertificates(Certificates certificates) {
        this.certificates = certificates;
    }
}
