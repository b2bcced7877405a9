/*
 * Declares two methods that each take a list of InquiryDetails, one to sign them and one to reject
 * them.
 */
package nl.fenrilix.mpki.gui.activities.callbacks;

import java.util.List;

import nl.fenrilix.mpki.gui.parcelable.InquiryDetails;

public interface MultipleRequestCallback {
    void rejectRequests(List<InquiryDetails> inquiryDetails);

    void signRequests(List<InquiryDetails> inquiryDetails);
}
