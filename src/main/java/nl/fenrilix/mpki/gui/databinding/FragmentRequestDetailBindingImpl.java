/*
 * Generated implementation that fills the detail screen from one InquiryDetails value: the display
 * text, the branding of the image and the text, and the labels of the reject and sign buttons,
 * which change wording for authentication requests. setDetails and invalidateAll only set bits in
 * mDirtyFlags and request a rebind. The data binding library later calls executeBindings, which
 * takes and clears the flags under the object lock and writes every bound view whenever bit 0x1 or
 * 0x2 is set. No observable fields are tracked, so a change inside an existing InquiryDetails
 * object shows only after setDetails is called again.
 */
package nl.fenrilix.mpki.gui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.widget.BrandingImageView;
import nl.fenrilix.mpki.gui.widget.BrandingTextView;

public class FragmentRequestDetailBindingImpl extends FragmentRequestDetailBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout ids to binding-array slots for views that only need a reference. Slots 5 to
        // 9 become id fields of the base class, while slots 0 to 4 hold the views that carry
        // binding expressions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.overlay, 5);
        sViewsWithIds.put(R.id.wrapper, 6);
        sViewsWithIds.put(R.id.button_snackbar, 7);
        sViewsWithIds.put(R.id.details_reject, 8);
        sViewsWithIds.put(R.id.details_sign, 9);
    }
    private final FrameLayout mboundView0;
    private final BrandingImageView mboundView1;
    private final BrandingTextView mboundView3;
    private final BrandingTextView mboundView4;

    public FragmentRequestDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree once and fills a ten-slot array, one slot per bound
        // or id-carrying view, which the private constructor then hands out to fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentRequestDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (nl.fenrilix.mpki.gui.widget.BrandingLinearLayout) bindings[8]
            , (nl.fenrilix.mpki.gui.widget.BrandingLinearLayout) bindings[9]
            , (android.view.View) bindings[5]
            , (nl.fenrilix.mpki.gui.widget.BrandingTextView) bindings[2]
            , (android.widget.FrameLayout) bindings[6]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clearing the tags removes the markers that mapBindings used to find the bound views.
        this.mboundView0.setTag(null);
        this.mboundView1 = (nl.fenrilix.mpki.gui.widget.BrandingImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (nl.fenrilix.mpki.gui.widget.BrandingTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (nl.fenrilix.mpki.gui.widget.BrandingTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.signingrequestDetailText.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass. If details is still null by then, it writes null text
        // and the non-authentication button labels.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means everything is stale. It replaces the flags instead of ORing into
                // them, since a full rebind covers every other bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work, including a 0x1 left by setDetails that has not
            // been bound yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 4 is the binding id of the "details" variable
        if (4 == variableId) {
            setDetails((nl.fenrilix.mpki.gui.parcelable.InquiryDetails) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDetails(nl.fenrilix.mpki.gui.parcelable.InquiryDetails Details) {
        this.mDetails = Details;
        synchronized(this) {
            // Bit 0x1 marks the details variable dirty. Setting it under the lock pairs with the
            // read-and-clear in executeBindings, so a value set during a running pass triggers one
            // more pass.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property observers with the same id, 4, that setVariable accepts, before the
        // rebind is requested.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock lets setDetails mark new work while
            // this pass writes the views outside the lock.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String detailsBranding = null;
        java.lang.String detailsDisplayData = null;
        java.lang.String rejectTextString = null;
        nl.fenrilix.mpki.service.adss.SignatureRequest.TypeOfSigning detailsTypeOfSigning = null;
        java.lang.String signTextString = null;
        boolean typeOfSigningIsAuthentication = false;
        int typeOfSigningIsAuthenticationMboundView3AndroidStringReject = 0;
        int typeOfSigningIsAuthenticationMboundView4AndroidStringAuthorizeAndroidStringSign = 0;

        nl.fenrilix.mpki.gui.parcelable.InquiryDetails details = mDetails;

        if ((dirtyFlags & 0x3L) != 0) {



                // With null details every read value stays null, so the texts become null and the
                // AUTHENTICATION check below is false.
                if (details != null) {
                    // read details.branding
                    detailsBranding = details.branding;
                    // read details.typeOfSigning
                    detailsTypeOfSigning = details.typeOfSigning;
                    // read details.displayData
                    detailsDisplayData = details.displayData;
                }


                // read details.typeOfSigning == TypeOfSigning.AUTHENTICATION
                typeOfSigningIsAuthentication = (detailsTypeOfSigning) == (nl.fenrilix.mpki.service.adss.SignatureRequest.TypeOfSigning.AUTHENTICATION);
            if((dirtyFlags & 0x3L) != 0) {
                if(typeOfSigningIsAuthentication) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }


                // read details.typeOfSigning == TypeOfSigning.AUTHENTICATION ? @string/refuses : @string/reject
                typeOfSigningIsAuthenticationMboundView3AndroidStringReject = ((typeOfSigningIsAuthentication) ? (R.string.refuses) : (R.string.reject));
                // Example: typeOfSigning AUTHENTICATION gives the refuses text here and authorize
                // for the sign button. Any other value, null included, gives reject and sign.
                rejectTextString = this.mboundView3.getResources().getString(typeOfSigningIsAuthenticationMboundView3AndroidStringReject);


                // read details.typeOfSigning == TypeOfSigning.AUTHENTICATION ? @string/authorize : @string/sign
                typeOfSigningIsAuthenticationMboundView4AndroidStringAuthorizeAndroidStringSign = ((typeOfSigningIsAuthentication) ? (R.string.authorize) : (R.string.sign));
                signTextString = this.mboundView4.getResources().getString(typeOfSigningIsAuthenticationMboundView4AndroidStringAuthorizeAndroidStringSign);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            nl.fenrilix.mpki.gui.theme.ThemeManager.bindModel(this.mboundView1, detailsBranding);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, rejectTextString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, signTextString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.signingrequestDetailText, detailsDisplayData);
            // The detail text gets both the display data and the branding, while the image view in
            // slot 1 gets only the branding.
            nl.fenrilix.mpki.gui.theme.ThemeManager.bindModel(this.signingrequestDetailText, detailsBranding);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll sets it to 0x2 before any
     * binding pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
