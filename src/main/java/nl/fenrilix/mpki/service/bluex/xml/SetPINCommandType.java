package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

public class SetPINCommandType implements Serializable {

    private static final long serialVersionUID = -1;
    /**
     * Output order is SO credentials, new user credentials, the flag, then new SO credentials.
     */
    @Element(name = "SOCredentials")
    @Order(0)
    private CredentialsDataType soCredentials;
    @Element(name = "NewUserCredentials")
    @Order(1)
    private CredentialsDataType newUserCredentials;
    /**
     * This is a primitive boolean, so it defaults to false and can never be null, unlike the
     * credential fields around it.
     */
    @Element(name = "SetSOCredentials")
    @Order(2)
    private boolean setSOCredentials;
    /**
     * Nothing here ties this field to the flag above, so new SO credentials may be present while
     * the flag is false, or missing while it is true.
     */
    @Element(name = "NewSOCredentials")
    @Order(3)
    private CredentialsDataType newSOCredentials;

    /**
     * Get the value of soCredentials
     *
     * @return the value of soCredentials
     */
    public CredentialsDataType getSoCredentials() {
        return soCredentials;
    }

    /**
     * Set the value of soCredentials
     *
     * @param soCredentials new value of soCredentials
     */
    public void setSoCredentials(CredentialsDataType soCredentials) {
        this.soCredentials = soCredentials;
    }

    /**
     * Get the value of newUserCredentials
     *
     * @return the value of newUserCredentials
     */
    public CredentialsDataType getNewUserCredentials() {
        return newUserCredentials;
    }

    /**
     * Set the value of newUserCredentials
     *
     * @param newUserCredentials new value of newUserCredentials
     */
    public void setNewUserCredentials(CredentialsDataType newUserCredentials) {
        this.newUserCredentials = newUserCredentials;
    }

    /**
     * Get the value of setSOCredentials
     *
     * @return the value of setSOCredentials
     */
    public boolean getSetSOCredentials() {
        return setSOCredentials;
    }

    /**
     * Set the value of setSOCredentials
     *
     * @param setSOCredentials new value of setSOCredentials
     */
    public void setSetSOCredentials(boolean setSOCredentials) {
        this.setSOCredentials = setSOCredentials;
    }

    /**
     * Get the value of newSOCredentials
     *
     * @return the value of newSOCredentials
     */
    public CredentialsDataType getNewSOCredentials() {
        return newSOCredentials;
    }

    /**
     * Set the value of newSOCredentials
     *
     * @param newSOCredentials new value of newSOCredentials
     */
    public void setNewSOCredentials(CredentialsDataType newSOCredentials) {
        this.newSOCredentials = newSOCredentials;
    }
}
