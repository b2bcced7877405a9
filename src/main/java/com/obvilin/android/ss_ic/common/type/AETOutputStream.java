/*
 * Holds an OutputStream reference, with a getter and setter, so it can sit where a Parcelable is
 * expected. Its parcel form carries no data.
 */
package com.obvilin.android.ss_ic.common.type;

public class AETOutputStream implements android.os.Parcelable {

    /**
     * @return the os
     */
    public java.io.OutputStream getOs() {
        return os;
    }

    /**
     * @param os
     *            the os to set
     */
    public void setOs(java.io.OutputStream os) {
        this.os = os;
    }

    /**
     * Null until the constructor or setOs assigns it, and the constructor also accepts null.
     */
    java.io.OutputStream os = null;

    public AETOutputStream(java.io.OutputStream out) {
        super();
        os = out;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        // A stream cannot cross processes: nothing is written, as readFromParcel reads nothing.
    }

    public void readFromParcel(android.os.Parcel in) {
    }
}
