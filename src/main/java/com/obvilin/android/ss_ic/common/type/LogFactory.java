/*
 * A Parcelable that holds no state and writes nothing to the parcel.
 */
package com.obvilin.android.ss_ic.common.type;

public class LogFactory implements android.os.Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(android.os.Parcel out, int flags) {
	}
}
