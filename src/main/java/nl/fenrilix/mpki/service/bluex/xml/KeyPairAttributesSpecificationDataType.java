/*
 * Describes the labels, ID and capability flags of a key pair, plus its key type. The fields bind
 * to elements in @Order sequence 0 to 7, with the key type as an attribute at order 8.
 * KeyPairSpecificationDataType repeats these fields after three generation-only fields.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Attribute;
import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

public class KeyPairAttributesSpecificationDataType implements Serializable {

    private static final long serialVersionUID = -1L;
    @Element(name = "PrivateLabel")
    @Order(value = 0)
    private String privateLabel;
    @Element(name = "PublicLabel")
    @Order(value = 1)
    private String publicLabel;
    /**
     * ID is a byte array stored and returned by reference, without copying.
     */
    @Element(name = "ID")
    @Order(value = 2)
    private byte[] id;
    /**
     * The capability flags use the Boolean wrapper, so each one can be true, false or null. A null
     * leaves the flag unset, which a primitive boolean could not do.
     */
    @Element(name = "Modifiable")
    @Order(value = 3)
    private Boolean modifiable;
    @Element(name = "SupportEncryptDecrypt")
    @Order(value = 4)
    private Boolean supportEncryptDecrypt;
    @Element(name = "SupportSignVerify")
    @Order(value = 5)
    private Boolean supportSignVerify;
    @Element(name = "SupportSignVerifyRecover")
    @Order(value = 6)
    private Boolean supportSignVerifyRecover;
    @Element(name = "SupportWrapUnwrap")
    @Order(value = 7)
    private Boolean supportWrapUnwrap;
    @Attribute(name = "KeyType")
    @Order(value = 8)
    private AsymmetricKeysDataType keyType;

    public String getPrivateLabel() {
        return privateLabel;
    }

    public void setPrivateLabel(String value) {
        this.privateLabel = value;
    }

    public String getPublicLabel() {
        return publicLabel;
    }

    public void setPublicLabel(String value) {
        this.publicLabel = value;
    }

    public byte[] getId() {
        return id;
    }

    public void setId(byte[] value) {
        this.id = value;
    }

    public Boolean getModifiable() {
        return modifiable;
    }

    public void setModifiable(Boolean value) {
        this.modifiable = value;
    }

    public Boolean getSupportEncryptDecrypt() {
        return supportEncryptDecrypt;
    }

    public void setSupportEncryptDecrypt(Boolean value) {
        this.supportEncryptDecrypt = value;
    }

    public Boolean getSupportSignVerify() {
        return supportSignVerify;
    }

    public void setSupportSignVerify(Boolean value) {
        this.supportSignVerify = value;
    }

    public Boolean getSupportSignVerifyRecover() {
        return supportSignVerifyRecover;
    }

    public void setSupportSignVerifyRecover(Boolean value) {
        this.supportSignVerifyRecover = value;
    }

    public Boolean getSupportWrapUnwrap() {
        return supportWrapUnwrap;
    }

    public void setSupportWrapUnwrap(Boolean value) {
        this.supportWrapUnwrap = value;
    }

    public AsymmetricKeysDataType getKeyType() {
        return keyType;
    }

    public void setKeyType(AsymmetricKeysDataType value) {
        this.keyType = value;
    }

}
