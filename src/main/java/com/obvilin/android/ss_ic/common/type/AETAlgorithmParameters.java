package com.obvilin.android.ss_ic.common.type;

public class AETAlgorithmParameters implements android.os.Parcelable {
    java.security.AlgorithmParameters algParm = null;

    public AETAlgorithmParameters(java.security.AlgorithmParameters prm) {
        super();
        if (prm != null) {
            algParm = prm;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        if (algParm != null) {
            out.writeValue(algParm);
        }
    }

}
