/*
 * Holds the parameters of a request for an import key: extended credentials and a key pair
 * specification, bound as elements in @Order sequence 0 and 1.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

public class GetImportKeyCommandType implements Serializable {

    private final static long serialVersionUID = -1L;
    @Element(name = "Credentials")
    @Order(value = 0)
    private CredentialsExtendedDataType credentials;
    /**
     * Uses the same specification type as the KeyPair element of the generate key pair command, so
     * a change to that type affects both commands.
     */
    @Element(name = "ImportKeyPair")
    @Order(value = 1)
    private KeyPairSpecificationDataType importKeyPair;

    public CredentialsExtendedDataType getCredentials() {
        return credentials;
    }

    public void setCredentials(CredentialsExtendedDataType value) {
        this.credentials = value;
    }

    public KeyPairSpecificationDataType getImportKeyPair() {
        return importKeyPair;
    }

    public void setImportKeyPair(KeyPairSpecificationDataType value) {
        this.importKeyPair = value;
    }

}
