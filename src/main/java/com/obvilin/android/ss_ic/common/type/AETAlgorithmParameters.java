/*
 * Lets java.security.AlgorithmParameters sit where a Parcelable is expected. When parameters are
 * present it writes their algorithm name followed by their encoded bytes; when they are absent it
 * writes nothing.
 */
package com.obvilin.android.ss_ic.common.type;

public class AETAlgorithmParameters implements android.os.Parcelable {
    java.security.AlgorithmParameters algParm = null;

    public AETAlgorithmParameters(java.security.AlgorithmParameters prm) {
        super();
        // A null prm leaves algParm null, which makes writeToParcel write nothing.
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
            // AlgorithmParameters cannot be parcelled itself: its algorithm and encoding are.
            out.writeString(algParm.getAlgorithm());
            try {
                out.writeByteArray(algParm.getEncoded());
            } catch (java.io.IOException e) {
                // writeToParcel cannot throw checked exceptions, so an encoding failure from
                // getEncoded is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

}
