package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Attribute;
import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * PKCS#11 public key attributes
 */
public class PublicKeyPKCS11AttributesDataType implements Serializable {

	private static final long serialVersionUID = -1;
	/**
	 * Byte arrays in this type are stored and returned as is, not copied.
	 */
	@Element(name = "CKA_ID")
	@Order(0)
	private byte[] ckaid;
	@Element(name = "CKA_LABEL")
	@Order(1)
	private String ckalabel;
	/**
	 * PKCS#11 holds big integers as big-endian byte strings, and the modulus arrives in that form.
	 */
	@Element(name = "CKA_MODULUS")
	@Order(2)
	private byte[] ckamodulus;
	/**
	 * This value is kept separately from the modulus and is not checked against it. For a 256-byte
	 * modulus with its top bit set, the bit count is 2048.
	 */
	@Element(name = "CKA_MODULUS_BITS")
	@Order(3)
	private BigInteger ckamodulusbits;
	/**
	 * The exponent is big-endian like the modulus: the bytes 01 00 01 stand for 65537.
	 */
	@Element(name = "CKA_PUBLIC_EXPONENT")
	@Order(4)
	private byte[] ckapublicexponent;
	/**
	 * KeyType is an attribute, and it comes last in Order.
	 */
	@Attribute(name = "KeyType")
	@Order(5)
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
	 * Get the value of ckamodulus
	 * 
	 * @return the value of ckamodulus
	 */
	public byte[] getCkamodulus() {
		return ckamodulus;
	}

	/**
	 * Set the value of ckamodulus
	 * 
	 * @param ckamodulus
	 *            new value of ckamodulus
	 */
	public void setCkamodulus(byte[] ckamodulus) {
		this.ckamodulus = ckamodulus;
	}

	/**
	 * Get the value of ckamodulusbits
	 * 
	 * @return the value of ckamodulusbits
	 */
	public BigInteger getCkamodulusbits() {
		return ckamodulusbits;
	}

	/**
	 * Set the value of ckamodulusbits
	 * 
	 * @param ckamodulusbits
	 *            new value of ckamodulusbits
	 */
	public void setCkamodulusbits(BigInteger ckamodulusbits) {
		this.ckamodulusbits = ckamodulusbits;
	}

	/**
	 * Get the value of ckapublicexponent
	 * 
	 * @return the value of ckapublicexponent
	 */
	public byte[] getCkapublicexponent() {
		return ckapublicexponent;
	}

	/**
	 * Set the value of ckapublicexponent
	 * 
	 * @param ckapublicexponent
	 *            new value of ckapublicexponent
	 */
	public void setCkapublicexponent(byte[] ckapublicexponent) {
		this.ckapublicexponent = ckapublicexponent;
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
