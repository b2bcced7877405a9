/*
 * Holds user credentials and a label for a public key lookup, bound as two elements in @Order
 * sequence 0 and 1.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

public class GetPublicKeyCommandType implements Serializable {

    private static final long serialVersionUID = -1L;
    @Element(name = "UserCredentials")
    @Order(value = 0)
    private CredentialsDataType userCredentials;
    /**
     * A plain string element; the setter does no checking, so a null or empty label is stored as
     * given.
     */
    @Element(name = "Label")
    @Order(value = 1)
    private String label;

    public CredentialsDataType getUserCredentials() {
        return userCredentials;
    }

    public void setUserCredentials(CredentialsDataType value) {
        this.userCredentials = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

}
