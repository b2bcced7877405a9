/*
 * Carries a byte array and an int error code through a Parcel. writeToParcel writes the length,
 * then the array, then the code, and readFromParcel reads them back in the same order. CREATOR
 * rebuilds an instance through the Parcel constructor.
 */
package com.obvilin.android.ss_ic.common.type;

public class AETByteA implements android.os.Parcelable {

    private byte[] _byte = null;
    /**
     * Stays -1 unless set; the no-argument constructor gives an empty array with code -1.
     */
    private int errorCode = -1;

    public static final android.os.Parcelable.Creator<com.obvilin.android.ss_ic.common.type.AETByteA> CREATOR = new android.os.Parcelable.Creator<com.obvilin.android.ss_ic.common.type.AETByteA>() {
        public com.obvilin.android.ss_ic.common.type.AETByteA createFromParcel(android.os.Parcel p) {
            return new com.obvilin.android.ss_ic.common.type.AETByteA(p);
        }

        public com.obvilin.android.ss_ic.common.type.AETByteA[] newArray(int size) {
            return new com.obvilin.android.ss_ic.common.type.AETByteA[size];
        }
    };

    public AETByteA() {
        _byte = new byte[0];
    }

    public AETByteA(byte[] b, int err) {
        // Stores the caller's array itself, so later changes to it show up here, and a null b is
        // accepted.
        _byte = b;
        errorCode = err;
    }

    public AETByteA(android.os.Parcel p) {
        readFromParcel(p);
    }

    public byte[] get_byte() {
        return _byte;
    }

    public void set_byte(byte[] _byte) {
        this._byte = _byte;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel d, int flags) {
        // _byte must be non-null here. For {1,2,3} with code 0, the parcel holds the int 3, the
        // array (which writeByteArray prefixes with its own length), then the int 0.
        d.writeInt(_byte.length);
        d.writeByteArray(_byte);
        d.writeInt(errorCode);
    }

    public void readFromParcel(android.os.Parcel in) {
        int length = in.readInt();
        // readByteArray fills an array allocated in advance and requires the stored length to
        // match it, which is why the length is written separately and read first.
        _byte = new byte[length];
        in.readByteArray(_byte);
        errorCode = in.readInt();
    }
}
