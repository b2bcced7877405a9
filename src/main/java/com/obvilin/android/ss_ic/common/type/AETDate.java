/*
 * Moves a java.util.Date through a Parcel by writing it with writeSerializable and reading it back
 * with readSerializable. The no-argument constructor and setData both fall back to the current
 * time, so neither one leaves the date null.
 */
package com.obvilin.android.ss_ic.common.type;

public class AETDate implements android.os.Parcelable {

    private java.util.Date data = null;

    public static final android.os.Parcelable.Creator<com.obvilin.android.ss_ic.common.type.AETDate> CREATOR = new android.os.Parcelable.Creator<com.obvilin.android.ss_ic.common.type.AETDate>() {
        public com.obvilin.android.ss_ic.common.type.AETDate[] newArray(int size) {
            return new com.obvilin.android.ss_ic.common.type.AETDate[size];
        }

        public com.obvilin.android.ss_ic.common.type.AETDate createFromParcel(android.os.Parcel p) {
            return new com.obvilin.android.ss_ic.common.type.AETDate(p);
        }
    };

    public AETDate() {
        // Defaults to the moment of construction.
        data = new java.util.Date();
    }

    public AETDate(android.os.Parcel p) {
        readFromParcel(p);
    }

    public java.util.Date getData() {
        return data;
    }

    public void setData(java.util.Date _data) {
        // A null argument is replaced by the current time, so setData never stores null.
        if (_data != null)
            this.data = _data;
        else
            this.data = new java.util.Date();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel d, int flags) {
        d.writeSerializable(data);
    }

    public void readFromParcel(android.os.Parcel in) {
        // Only the Parcel constructor and this method can leave data null, and only if null was
        // written.
        data = (java.util.Date) in.readSerializable();
    }
}
