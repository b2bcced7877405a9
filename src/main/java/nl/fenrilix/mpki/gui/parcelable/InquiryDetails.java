/*
 * Parcelable carrier of the data shown for one signing inquiry: the display text, its MIME type,
 * the type of signing, optional branding and the signature position. A Parcel has no field names,
 * so writeToParcel and CREATOR.createFromParcel must handle the fields in the same order.
 */
package nl.fenrilix.mpki.gui.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import nl.fenrilix.mpki.service.adss.SignatureRequest;

/**
 * object to send up to the view to display the inquiry
 */
public class InquiryDetails implements Parcelable {

    /**
     * Data to display
     */
    public final String displayData;
    /**
     * mime type of the display data
     */
    public final String mimeType;
    /**
     * Position of the signature
     */
    public final int position;
    /**
     * type of signing to be displayed
     */
    public final SignatureRequest.TypeOfSigning typeOfSigning;
    /**
     * Optional Custom service description title
     */
    public final String branding;

    public InquiryDetails(String displayData, String mimeType, SignatureRequest.TypeOfSigning
            typeOfSigning, String branding, int position) {
        this.displayData = displayData;
        this.mimeType = mimeType;
        this.typeOfSigning = typeOfSigning;
        this.branding = branding;
        this.position = position;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayData);
        dest.writeString(mimeType);
        // typeOfSigning must be non-null, and its string form must be a name that valueOf accepts
        // on the reading side, as an enum's default toString gives.
        dest.writeString(typeOfSigning.toString());
        dest.writeString(branding);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static Parcelable.Creator<InquiryDetails> CREATOR
            = new Parcelable.Creator<InquiryDetails>() {

        @Override
        public InquiryDetails createFromParcel(Parcel source) {
            String data = source.readString();
            String mime = source.readString();
            String typeOfSigning = source.readString();

            String branding = source.readString();

            int position = source.readInt();

            return new InquiryDetails(data, mime, SignatureRequest.TypeOfSigning.valueOf(typeOfSigning), branding, position);
        }

        @Override
        public InquiryDetails[] newArray(int size) {
            // A negative size yields an empty array instead of an exception.
            return new InquiryDetails[Math.max(size, 0)];
        }
    };
}
