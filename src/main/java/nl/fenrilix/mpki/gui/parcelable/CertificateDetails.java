package nl.fenrilix.mpki.gui.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * object to send up to the view to display the certificate presented during authentication
 */
public class CertificateDetails implements Parcelable {

    /**
     * Data to display
     */
    public final String displayData;
    /**
     * the issuer of the certificate that is displayed
     */
    public final String issuer;

    public CertificateDetails(String displayData, String issuer) {
        this.displayData = displayData;
        this.issuer = issuer;
    }

    /**
     * The write order must match the reads in createFromParcel: display data, then issuer.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayData);
        dest.writeString(issuer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<CertificateDetails> CREATOR
            = new Parcelable.Creator<CertificateDetails>() {

        @Override
        public CertificateDetails createFromParcel(Parcel source) {
            // The reads follow the write order in writeToParcel.
            String data = source.readString();
            String issuer = source.readString();

            return new CertificateDetails(data, issuer);
        }

        @Override
        public CertificateDetails[] newArray(int size) {
            // A negative size gives an empty array instead of a NegativeArraySizeException.
            return new CertificateDetails[Math.max(size, 0)];
        }
    };
}
