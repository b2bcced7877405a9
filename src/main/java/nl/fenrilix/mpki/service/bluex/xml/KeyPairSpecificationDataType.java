/*
 * Specifies a key pair to generate or reuse. It sets the modulus size and public exponent, a reuse
 * flag, labels, an ID, capability flags and the key type. Fields bind to elements in @Order
 * sequence 0 to 10, and the key type is an attribute at order 11. From PrivateLabel onward the
 * fields match KeyPairAttributesSpecificationDataType.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Attribute;
import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;
import java.math.BigInteger;

public class KeyPairSpecificationDataType implements Serializable {

    private static final long serialVersionUID = -1L;
    /**
     * BigInteger holds numbers of any size without overflow, such as a modulus size of 2048 or the
     * common public exponent 65537.
     */
    @Element(name = "ModulusSize")
    @Order(value = 0)
    private BigInteger modulusSize;
    @Element(name = "PublicExponent")
    @Order(value = 1)
    private BigInteger publicExponent;
    /**
     * UseExistingKeyPair is a primitive boolean, so it is false unless set, while the flags from
     * Modifiable onward are nullable Boolean values.
     */
    @Element(name = "UseExistingKeyPair")
    @Order(value = 2)
    private boolean useExistingKeyPair;
    @Element(name = "PrivateLabel")
    @Order(value = 3)
    private String privateLabel;
    @Element(name = "PublicLabel")
    @Order(value = 4)
    private String publicLabel;
    @Element(name = "ID")
    @Order(value = 5)
    private byte[] id;
    @Element(name = "Modifiable")
    @Order(value = 6)
    private Boolean modifiable;
    @Element(name = "SupportEncryptDecrypt")
    @Order(value = 7)
    private Boolean supportEncryptDecrypt;
    @Element(name = "SupportSignVerify")
    @Order(value = 8)
    private Boolean supportSignVerify;
    @Element(name = "SupportSignVerifyRecover")
    @Order(value = 9)
    private Boolean supportSignVerifyRecover;
    @Element(name = "SupportWrapUnwrap")
    @Order(value = 10)
    private Boolean supportWrapUnwrap;
    /**
     * An XML attribute rather than an element; its order 11 comes after every element field.
     */
    @Attribute(name = "KeyType")
    @Order(value = 11)
    private AsymmetricKeysDataType keyType;

    public BigInteger getModulusSize() {
        return modulusSize;
    }

    public void setModulusSize(BigInteger value) {
        this.modulusSize = value;
    }

    public BigInteger getPublicExponent() {
        return publicExponent;
    }

    public void setPublicExponent(BigInteger value) {
        this.publicExponent = value;
    }

    public boolean getUseExistingKeyPair() {
        return useExistingKeyPair;
    }

    public void setUseExistingKeyPair(boolean value) {
        this.useExistingKeyPair = value;
    }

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
