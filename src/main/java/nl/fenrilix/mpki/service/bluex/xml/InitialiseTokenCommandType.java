/*
 * Holds the parameters of a token initialisation command: security officer credentials, a label, a
 * flag, and new user credentials. The elements appear in @Order sequence 0 to 3.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

public class InitialiseTokenCommandType implements Serializable {

    private static final long serialVersionUID = -1L;
    @Element(name = "SOCredentials")
    @Order(value = 0)
    private CredentialsDataType soCredentials;
    @Element(name = "Label")
    @Order(value = 1)
    private String label;
    /**
     * SetUserCredentials is a primitive flag kept separate from NewUserCredentials. Nothing here
     * ties the two together, so the flag can be true with null credentials, or false with
     * credentials set.
     */
    @Element(name = "SetUserCredentials")
    @Order(value = 2)
    private boolean setUserCredentials;
    @Element(name = "NewUserCredentials")
    @Order(value = 3)
    private CredentialsDataType newUserCredentials;

    public CredentialsDataType getSoCredentials() {
        return soCredentials;
    }

    public void setSoCredentials(CredentialsDataType value) {
        this.soCredentials = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public boolean getSetUserCredentials() {
        return setUserCredentials;
    }

    public void setSetUserCredentials(boolean value) {
        this.setUserCredentials = value;
    }

    public CredentialsDataType getNewUserCredentials() {
        return newUserCredentials;
    }

    public void setNewUserCredentials(CredentialsDataType value) {
        this.newUserCredentials = value;
    }

}
