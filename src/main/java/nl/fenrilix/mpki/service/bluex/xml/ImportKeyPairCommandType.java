/*
 * Holds a request to import a key pair. It carries user credentials, the wrapped key material, an
 * import key reference, two removal flags and the attributes for the imported pair. The elements
 * appear in @Order sequence 0 to 5.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

import nl.fenrilix.mpki.service.bluex.xml.importkeypaircommandtype.WrappedKeys;

public class ImportKeyPairCommandType implements Serializable {

    private static final long serialVersionUID = -1L;
    @Element(name = "UserCredentials")
    @Order(value = 0)
    private CredentialsDataType userCredentials;
    /**
     * WrappedKeys is a nested type from the importkeypaircommandtype subpackage, not one of the
     * shared data types in this package.
     */
    @Element(name = "WrappedKeys")
    @Order(value = 1)
    private WrappedKeys wrappedKeys;
    @Element(name = "ImportKey")
    @Order(value = 2)
    private KeyDataType importKey;
    /**
     * Both removal flags are primitive booleans, so an unset flag is false rather than absent.
     */
    @Element(name = "RemoveImportKey")
    @Order(value = 3)
    private boolean removeImportKey;
    @Element(name = "RemovePublicKey")
    @Order(value = 4)
    private boolean removePublicKey;
    /**
     * Unlike the generate command's KeyPairSpecificationDataType, this attributes-only type has no
     * modulus size, public exponent or reuse flag, because imported keys already exist.
     */
    @Element(name = "KeyPair")
    @Order(value = 5)
    private KeyPairAttributesSpecificationDataType keyPair;

    public CredentialsDataType getUserCredentials() {
        return userCredentials;
    }

    public void setUserCredentials(CredentialsDataType value) {
        this.userCredentials = value;
    }

    public WrappedKeys getWrappedKeys() {
        return wrappedKeys;
    }

    public void setWrappedKeys(WrappedKeys value) {
        this.wrappedKeys = value;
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

    public boolean getRemovePublicKey() {
        return removePublicKey;
    }

    public void setRemovePublicKey(boolean value) {
        this.removePublicKey = value;
    }

    public KeyPairAttributesSpecificationDataType getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(KeyPairAttributesSpecificationDataType value) {
        this.keyPair = value;
    }

}
