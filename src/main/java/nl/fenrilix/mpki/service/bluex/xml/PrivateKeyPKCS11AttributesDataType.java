package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Attribute;
import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

/**
 * PKCS#11 private key attributes
 */
public class PrivateKeyPKCS11AttributesDataType implements Serializable {

	private static final long serialVersionUID = -1;
	/**
	 * CKA_ID is raw bytes. The array is stored and returned without copying, so holders of the
	 * same array see each other's changes.
	 */
	@Element(name = "CKA_ID")
	@Order(0)
	private byte[] ckaid;
	@Element(name = "CKA_LABEL")
	@Order(1)
	private String ckalabel;
	/**
	 * KeyType is written as an attribute of the enclosing element rather than as a child.
	 */
	@Attribute(name = "KeyType")
	@Order(2)
	private AsymmetricKeysDataType keyType;

	/**
	 * Get the value of ckaid
	 * 
	 * @return the value of ckaid
	 */
	public byte[] getCkaid() {
		return ckaid;
	}

	/**
	 * Set the value of ckaid
	 * 
	 * @param ckaid
	 *            new value of ckaid
	 */
	public void setCkaid(byte[] ckaid) {
		this.ckaid = ckaid;
	}

	/**
	 * Get the value of ckalabel
	 * 
	 * @return the value of ckalabel
	 */
	public String getCkalabel() {
		return ckalabel;
	}

	/**
	 * Set the value of ckalabel
	 * 
	 * @param ckalabel
	 *            new value of ckalabel
	 */
	public void setCkalabel(String ckalabel) {
		this.ckalabel = ckalabel;
	}

	/**
	 * Get the value of keyType
	 * 
	 * @return the value of keyType
	 */
	public AsymmetricKeysDataType getKeyType() {
		return keyType;
	}

	/**
	 * Set the value of keyType
	 * 
	 * @param keyType
	 *            new value of keyType
	 */
	public void setKeyType(AsymmetricKeysDataType keyType) {
		this.keyType = keyType;
	}
}
