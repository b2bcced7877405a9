package com.obvilin.android.ss_ic.common.type;

/**
 * Public half of a key pair made by the SS_IC service (see {@link AETKeyPair},
 * which carries it as a serializable).
 */
public class AETPublicKey implements java.security.PublicKey {

	private static final long serialVersionUID = 1L;
	private String algorithm;
	private String format;
	private String alias;
	private String appID;
	private String ksID;
	private byte[] encoded;

	/**
	 *
	 * @param alias
	 * @param appID
	 * @param ksID
	 */
	public AETPublicKey(String alias, String appID, String ksID) {
		this.alias = alias;
		this.appID = appID;
		this.ksID = ksID;
		this.algorithm = null;
		this.format = null;
		this.encoded = null;
	}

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

	/**
	 * @return the alias
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * @return the ksID
	 */
	public String getKsID() {
		return ksID;
	}

	/**
	 * @return the appID
	 */
	public String getAppID() {
		return appID;
	}
}
