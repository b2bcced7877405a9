/*
 * Wraps an arbitrary object and writes it with Parcel.writeValue, which handles null, boxed
 * primitives, Strings, Parcelables and Serializables, and throws for other types.
 */
package com.obvilin.android.ss_ic.common.type;

public class AETObject implements android.os.Parcelable {

    Object obj = null;

    public AETObject(Object ret) {
        super();
        obj = ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        out.writeValue(obj);
    }

    public void readFromParcel(android.os.Parcel in) {
    }
}
