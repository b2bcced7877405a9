/*
 * Moves a java.security.SecureRandom through a Parcel by Java serialization. CREATOR calls the
 * Parcel constructor, which calls readFromParcel, which reads the object that writeToParcel wrote
 * with writeSerializable. After a round trip the receiving side holds its own deserialized
 * instance, not the sender's object.
 */
package com.obvilin.android.ss_ic.common.type;

import java.security.SecureRandom;

public class AETSecureRandomObj implements android.os.Parcelable {

    /**
     * Null unless a constructor, setSecrand or readFromParcel assigns it; a null generator is
     * written and read back as null.
     */
    private java.security.SecureRandom secrand = null;

    public static final android.os.Parcelable.Creator<com.obvilin.android.ss_ic.common.type.AETSecureRandomObj> CREATOR = new android.os.Parcelable.Creator<com.obvilin.android.ss_ic.common.type.AETSecureRandomObj>() {

        public com.obvilin.android.ss_ic.common.type.AETSecureRandomObj[] newArray(int size) {
            return new com.obvilin.android.ss_ic.common.type.AETSecureRandomObj[size];
        }

        public com.obvilin.android.ss_ic.common.type.AETSecureRandomObj createFromParcel(android.os.Parcel p1) {
            return new com.obvilin.android.ss_ic.common.type.AETSecureRandomObj(p1);
        }
    };

    public AETSecureRandomObj(android.os.Parcel p) {
        readFromParcel(p);
    }

    public AETSecureRandomObj(java.security.SecureRandom obj) {
        super();
        secrand = obj;
    }

    /**
     * @return the secrand
     */
    public java.security.SecureRandom getSecrand() {
        return secrand;
    }

    /**
     * @param secrand
     *            the secrand to set
     */
    public void setSecrand(SecureRandom secrand) {
        this.secrand = secrand;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel d, int flags) {
        // The write order and slot must match readFromParcel, which casts whatever is read to
        // SecureRandom.
        d.writeSerializable(secrand);
    }

    public void readFromParcel(android.os.Parcel in) {
        secrand = (SecureRandom) in.readSerializable();
    }
}
