/*
 * Key reference that crosses process boundaries as a Parcelable. writeToParcel flattens every
 * field, and CREATOR rebuilds an instance through the Parcel constructor, which calls
 * readFromParcel. The two methods must write and read the same fields in the same order.
 */
package com.obvilin.android.ss_ic.common.type;

/**
 * Reference to a key held by the SS_IC service, as it crosses the AIDL
 * interface. The key material stays in the service; the alias, application id,
 * key store id and key id name it. Algorithm, format and encoding are those of
 * the key it was made from, if any.
 */
public class AETKey implements java.security.Key, android.os.Parcelable {

	/**
	 * Key extends Serializable, so the class also has a serialized form tied to this id.
	 */
	private static final long serialVersionUID = 1L;
	private String algorithm;
	private String format;
	private String alias;
	private String appID;
	private String ksID;
	/**
	 * kID has no setter here; only readFromParcel assigns it, so a key built by a constructor
	 * keeps it null.
	 */
	private String kID;
	private boolean privateKey;
	private byte[] encoded;

	/**
	 * Android looks up this public static CREATOR to unparcel AETKey values and arrays of them.
	 */
	public static final android.os.Parcelable.Creator<com.obvilin.android.ss_ic.common.type.AETKey> CREATOR = new android.os.Parcelable.Creator<com.obvilin.android.ss_ic.common.type.AETKey>() {
		public com.obvilin.android.ss_ic.common.type.AETKey createFromParcel(android.os.Parcel p) {
			return new com.obvilin.android.ss_ic.common.type.AETKey(p);
		}

		public com.obvilin.android.ss_ic.common.type.AETKey[] newArray(int size) {
			return new com.obvilin.android.ss_ic.common.type.AETKey[size];
		}
	};

	/**
	 * Empty key reference; set alias, appID and ksID before use.
	 */
	public AETKey() {
	}

	/**
	 * Key reference for a private key.
	 *
	 * @param appID
	 * @param ksID
	 * @param key
	 *            the private key, whose algorithm, format and encoding are copied
	 * @param alias
	 */
	public AETKey(String appID, String ksID, java.security.PrivateKey key, String alias) {
		this.appID = appID;
		this.ksID = ksID;
		this.alias = alias;
		this.privateKey = true;
		// With a null key the reference is still marked private, but algorithm, format and
		// encoding stay null.
		if (key != null) {
			this.algorithm = key.getAlgorithm();
			this.format = key.getFormat();
			this.encoded = key.getEncoded();
		}
	}

	public AETKey(android.os.Parcel p) {
		readFromParcel(p);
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
		// Returns the stored array itself, so changing it changes this key.
		return encoded;
	}

	/**
	 * @param alias
	 *            the alias to set
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * @return the ksID
	 */
	public String getKsID() {
		return ksID;
	}

	/**
	 * @param ksID
	 *            the ksID to set
	 */
	public void setKsID(String ksID) {
		this.ksID = ksID;
	}

	/**
	 * @return the appID
	 */
	public String getAppID() {
		return appID;
	}

	/**
	 * @param appID
	 *            the appID to set
	 */
	public void setAppID(String appID) {
		this.appID = appID;
	}

	/**
	 * @return the kID
	 */
	public String getkID() {
		return kID;
	}

	/**
	 * @return true if this is a private key
	 */
	public boolean isPrivateKey() {
		return privateKey;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(android.os.Parcel d, int flags) {
		// The order is alias, appID, ksID, kID, algorithm, format, flag, bytes; changing it here
		// without changing readFromParcel shifts every later field.
		d.writeString(alias);
		d.writeString(appID);
		d.writeString(ksID);
		d.writeString(kID);
		d.writeString(algorithm);
		d.writeString(format);
		// The flag travels as an int, and readFromParcel takes any non-zero value as true.
		d.writeInt(privateKey ? 1 : 0);
		// A null array is written with length -1 and createByteArray gives null back, so a key
		// without an encoding survives the round trip.
		d.writeByteArray(encoded);
	}

	public void readFromParcel(android.os.Parcel in) {
		alias = in.readString();
		appID = in.readString();
		ksID = in.readString();
		kID = in.readString();
		algorithm = in.readString();
		format = in.readString();
		privateKey = in.readInt() != 0;
		encoded = in.createByteArray();
	}
}
