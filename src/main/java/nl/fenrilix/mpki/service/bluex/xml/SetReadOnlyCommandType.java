package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

public class SetReadOnlyCommandType implements Serializable {

    private static final long serialVersionUID = -1;
    /**
     * This is the only field. It stays null until set, since no constructor or default assigns it.
     */
    @Element(name = "SOCredentials")
    @Order(0)
    private CredentialsDataType soCredentials;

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
}
