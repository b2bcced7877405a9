package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

public class ReadCertificateCommandType implements Serializable {

    private static final long serialVersionUID = -1;
    /**
     * Credentials come first, at Order 0.
     */
    @Element(name = "Credentials")
    @Order(0)
    private CredentialsExtendedDataType credentials;
    /**
     * A boxed Boolean can be null as well as true or false, so the element may be absent.
     * SetPINCommandType's flag, by contrast, cannot be absent.
     */
    @Element(name = "VerifyKeyPair")
    @Order(1)
    private Boolean verifyKeyPair;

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
     * Get the value of verifyKeyPair
     *
     * @return the value of verifyKeyPair
     */
    public Boolean getVerifyKeyPair() {
        return verifyKeyPair;
    }

    /**
     * Set the value of verifyKeyPair
     *
     * @param verifyKeyPair new value of verifyKeyPair
     */
    public void setVerifyKeyPair(Boolean verifyKeyPair) {
        this.verifyKeyPair = verifyKeyPair;
    }
}
