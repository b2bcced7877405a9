/*
 * Holds one SOCredentials element of the plain CredentialsDataType, not the extended variant that
 * has a Type attribute.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

public class ExpirePINCommandType implements Serializable {
    private static final long serialVersionUID = -1;

    /**
     * Null until setSoCredentials is called; the getter returns the stored object without copying
     * it.
     */
    @Element(name = "SOCredentials")
    @Order(0)
    private CredentialsDataType soCredentials;

    public CredentialsDataType getSoCredentials() {
        return soCredentials;
    }

    public void setSoCredentials(CredentialsDataType soCredentials) {
        this.soCredentials = soCredentials;
    }
}
