/*
 * Holds one sign request's details and selection flag together with the views of the list row
 * currently showing it. attach caches the row's title and icon views when a view is bound, and
 * getIcon picks the type icon from the request's signing type. Until attach runs, every view field
 * is null, which is what isAttached reports.
 */
package nl.fenrilix.mpki.gui.fragment.RequestList;

import android.view.View;

import java.util.Arrays;
import java.util.List;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.parcelable.InquiryDetails;
import nl.fenrilix.mpki.gui.widget.BrandingImageView;
import nl.fenrilix.mpki.gui.widget.BrandingTextView;

public class RequestRow {
    public final InquiryDetails details;
    public boolean selected;
    public BrandingTextView title;
    public BrandingImageView bulkIcon;
    public BrandingImageView documentIcon;
    public BrandingImageView signIcon;
    public BrandingImageView checkedIcon;
    public BrandingImageView unCheckedIcon;
    public List<BrandingImageView> allIcons;

    public View view;

    public RequestRow(InquiryDetails details) {
        this.details = details;
        this.selected=false;
        title = null;
        bulkIcon = null;
        documentIcon = null;
        signIcon = null;
        checkedIcon = null;
        unCheckedIcon =null;
        allIcons=null;
        view=null;
    }

    public void attach(View view) {
        // Rebinding the same view skips the lookups. A recycled view replaces every cached
        // reference, so a row tracks only the last view it was attached to.
        if (this.view==view) return;
        this.view = view;
        title = view.findViewById(R.id.signrequest_title);
        bulkIcon = view.findViewById(R.id.signrequest_bulk_icon);
        documentIcon = view.findViewById(R.id.signrequest_document_icon);
        signIcon = view.findViewById(R.id.signrequest_icon);
        checkedIcon = view.findViewById(R.id.checked_icon);
        unCheckedIcon=view.findViewById(R.id.unchecked_icon);
        // Collects all five icons so callers can hide each of them before showing just one.
        allIcons = Arrays.asList(bulkIcon, documentIcon, signIcon, checkedIcon,unCheckedIcon);
    }

    public BrandingImageView getIcon() {
        // BULK and DOCUMENT have their own icons, and any other signing type falls back to
        // signIcon.
        switch (details.typeOfSigning){
            case BULK: return this.bulkIcon;
            case DOCUMENT: return this.documentIcon;
            default: return this.signIcon;
        }
    }

    public boolean isAttached(){
        return (this.view != null);
    }
}
