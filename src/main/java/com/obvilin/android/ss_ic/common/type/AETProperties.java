/*
 * Moves java.util.Properties through a Parcel by Java serialization. CREATOR calls the Parcel
 * constructor, which calls readFromParcel. The no-argument constructor leaves properties null, and
 * null is written and read back as null.
 */
package com.obvilin.android.ss_ic.common.type;

import java.util.Properties;

public class AETProperties implements android.os.Parcelable {

    Properties properties;

    /**
     * Leaves properties null until setProperties is called; writing in that state stores null.
     */
    public AETProperties() {
    }

    public AETProperties(Properties obj) {
        super();
        properties = obj;
    }

    public static final android.os.Parcelable.Creator<com.obvilin.android.ss_ic.common.type.AETProperties> CREATOR = new android.os.Parcelable.Creator<com.obvilin.android.ss_ic.common.type.AETProperties>() {

        public com.obvilin.android.ss_ic.common.type.AETProperties[] newArray(int size) {
            return new com.obvilin.android.ss_ic.common.type.AETProperties[size];
        }

        public com.obvilin.android.ss_ic.common.type.AETProperties createFromParcel(android.os.Parcel p1) {
            return new com.obvilin.android.ss_ic.common.type.AETProperties(p1);
        }
    };

    public AETProperties(android.os.Parcel p) {
        readFromParcel(p);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the properties
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * @param properties
     *            the properties to set
     */
    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    @Override
    public void writeToParcel(android.os.Parcel d, int flags) {
        // Properties is a Hashtable and therefore Serializable, but any key or value that cannot
        // be serialized makes this write fail.
        d.writeSerializable(properties);
    }

    public void readFromParcel(android.os.Parcel in) {
        // The cast relies on writeToParcel of this class having written the matching slot.
        properties = (Properties) in.readSerializable();
    }

}
