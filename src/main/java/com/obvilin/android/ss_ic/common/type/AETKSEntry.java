/*
 * Describes a key store entry by its KeyStore.Entry subclass and a type string. writeToParcel
 * writes the type string first, then the class.
 */
package com.obvilin.android.ss_ic.common.type;

public class AETKSEntry implements android.os.Parcelable {

    Class<? extends java.security.KeyStore.Entry> entryClass = null;
    String type;

    public AETKSEntry(Class<? extends java.security.KeyStore.Entry> retType, String type) {
        super();
        entryClass = retType;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        out.writeString(type);
        // Class objects are Serializable, so the entry class is written as a serialized class
        // reference after the type string.
        out.writeSerializable(entryClass);
    }

    public void readFromParcel(android.os.Parcel in) {
        this.type = in.readString();
    }
}
