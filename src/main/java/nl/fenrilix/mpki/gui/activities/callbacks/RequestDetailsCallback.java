/*
 * Single hook that hands one InquiryDetails to the implementer for signing.
 */
package nl.fenrilix.mpki.gui.activities.callbacks;

import nl.fenrilix.mpki.gui.parcelable.InquiryDetails;

public interface RequestDetailsCallback {
    void signRequest(InquiryDetails inquiryDetails);
}
