/*
 * Serializable public key value with three private fields and only getters. An instance made with
 * new returns null for all three, and the fields can only be filled by deserialization or
 * reflection.
 */
package com.obvilin.android.ss_ic.common.type;

/**
 * Public half of a key pair made by the SS_IC service (see {@link AETKeyPair},
 * which carries it as a serializable). Only the service makes one; its fields come from there.
 */
public class AETPublicKey implements java.security.PublicKey {

	/**
	 * A fixed id keeps the serialized form readable as long as the class fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private String algorithm;
	private String format;
	private byte[] encoded;

	/*
	 * (non-Javadoc)
	 *
	 * @see java.security.Key#getAlgorithm()
	 */
	@Override
	public String getAlgorithm() {
		return algorithm;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.security.Key#getFormat()
	 */
	@Override
	public String getFormat() {
		return format;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.security.Key#getEncoded()
	 */
	@Override
	public byte[] getEncoded() {
		return encoded;
	}
}
