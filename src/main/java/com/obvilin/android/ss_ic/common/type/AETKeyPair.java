/*
 * Pairs an AETPrivateKey with an AETPublicKey for transfer through a Parcel. Both keys go through
 * Java serialization, private key first, and readFromParcel reads them back in that same order. A
 * null key is written as null and comes back null.
 */
package com.obvilin.android.ss_ic.common.type;

public class AETKeyPair implements android.os.Parcelable {

    AETPrivateKey privateKey = null;

    AETPublicKey publicKey = null;

    /**
     * createFromParcel builds the pair through the Parcel constructor, which delegates to
     * readFromParcel.
     */
    public static final android.os.Parcelable.Creator<com.obvilin.android.ss_ic.common.type.AETKeyPair> CREATOR = new android.os.Parcelable.Creator<com.obvilin.android.ss_ic.common.type.AETKeyPair>() {

        public com.obvilin.android.ss_ic.common.type.AETKeyPair createFromParcel(android.os.Parcel p) {
            return new com.obvilin.android.ss_ic.common.type.AETKeyPair(p);
        }

        public com.obvilin.android.ss_ic.common.type.AETKeyPair[] newArray(int size) {
            return null;
        }

    };

    public AETKeyPair(android.os.Parcel p) {
        readFromParcel(p);
    }

    public AETKeyPair(AETPrivateKey pk, AETPublicKey pub) {
        privateKey = pk;
        publicKey = pub;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel d, int flags) {
        // The order here must match readFromParcel, otherwise each cast would receive the other
        // key's object and fail. writeSerializable accepts the public key because the compiler
        // requires AETPublicKey to be Serializable.
        d.writeSerializable(privateKey);
        d.writeSerializable(publicKey);
    }

    public void readFromParcel(android.os.Parcel in) {
        // Casts assume the writer used writeToParcel of this class; any other layout produces a
        // ClassCastException.
        privateKey = (AETPrivateKey) in.readSerializable();
        publicKey = (AETPublicKey) in.readSerializable();
    }

    /**
     * @return the privateKey
     */
    public AETPrivateKey getPrivateKey() {
        return privateKey;
    }

    /**
     * @param privateKey
     *            the privateKey to set
     */
    public void setPrivateKey(AETPrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * @return the publicKey
     */
    public AETPublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * @param publicKey
     *            the publicKey to set
     */
    public void setPublicKey(AETPublicKey publicKey) {
        this.publicKey = publicKey;
    }

}
