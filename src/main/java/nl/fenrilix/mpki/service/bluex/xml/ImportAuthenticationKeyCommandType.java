/*
 * Holds a request to import an authentication key. It carries security officer credentials,
 * wrapped key bytes, a key reference and a flag to remove the import key. The four elements appear
 * in @Order sequence 0 to 3.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

public class ImportAuthenticationKeyCommandType implements Serializable {

    private static final long serialVersionUID = -1L;
    @Element(name = "SOCredentials")
    @Order(value = 0)
    private CredentialsDataType soCredentials;
    /**
     * Raw bytes: the getter and setter pass the array reference itself without copying, so a
     * caller that changes the array later changes this object's value too.
     */
    @Element(name = "WrappedKey")
    @Order(value = 1)
    private byte[] wrappedKey;
    @Element(name = "ImportKey")
    @Order(value = 2)
    private KeyDataType importKey;
    /**
     * Primitive boolean, so it is false unless set.
     */
    @Element(name = "RemoveImportKey")
    @Order(value = 3)
    private boolean removeImportKey;

    public CredentialsDataType getSoCredentials() {
        return soCredentials;
    }

    public void setSoCredentials(CredentialsDataType value) {
        this.soCredentials = value;
    }

    public byte[] getWrappedKey() {
        return wrappedKey;
    }

    public void setWrappedKey(byte[] value) {
        this.wrappedKey = value;
    }

    public KeyDataType getImportKey() {
        return importKey;
    }

    public void setImportKey(KeyDataType value) {
        this.importKey = value;
    }

    public boolean getRemoveImportKey() {
        return removeImportKey;
    }

    public void setRemoveImportKey(boolean value) {
        this.removeImportKey = value;
    }

}
