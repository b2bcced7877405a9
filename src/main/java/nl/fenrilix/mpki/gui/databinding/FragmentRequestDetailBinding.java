/*
 * Declares the typed binding for the fragment_request_detail layout. It has one public final field
 * per view that other code reaches by id, plus the single bindable details variable, which the
 * generated subclass turns into text and branding updates. The static inflate and bind overloads
 * get instances through the data binding library, which picks the concrete subclass for the
 * layout. The overloads without a component argument pass DataBindingUtil's default component on
 * to the deprecated overloads that take one.
 */
package nl.fenrilix.mpki.gui.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.parcelable.InquiryDetails;
import nl.fenrilix.mpki.gui.widget.BrandingLinearLayout;
import nl.fenrilix.mpki.gui.widget.BrandingTextView;

public abstract class FragmentRequestDetailBinding extends ViewDataBinding {

    public final LinearLayout buttonSnackbar;

    public final BrandingLinearLayout detailsReject;

    public final BrandingLinearLayout detailsSign;

    public final View overlay;

    public final BrandingTextView signingrequestDetailText;

    public final FrameLayout wrapper;

    @Bindable
    protected InquiryDetails mDetails;

    protected FragmentRequestDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout buttonSnackbar, BrandingLinearLayout detailsReject, BrandingLinearLayout detailsSign,
        View overlay, BrandingTextView signingrequestDetailText, FrameLayout wrapper) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonSnackbar = buttonSnackbar;
        this.detailsReject = detailsReject;
        this.detailsSign = detailsSign;
        this.overlay = overlay;
        this.signingrequestDetailText = signingrequestDetailText;
        this.wrapper = wrapper;
    }

    /**
     * The generated subclass implements this: it stores the value, marks it dirty and schedules a
     * rebind instead of writing the views at once.
     */
    public abstract void setDetails( InquiryDetails details);
    public InquiryDetails getDetails() {
        return mDetails;
    }

    public static FragmentRequestDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentRequestDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // Passes root and attachToRoot through to layout inflation, with the same meaning they
        // have for LayoutInflater.inflate.
        return ViewDataBinding.<FragmentRequestDetailBinding>inflateInternal(inflater, R.layout.fragment_request_detail, root, attachToRoot, component);
    }

    public static FragmentRequestDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentRequestDetailBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view to a hierarchy itself.
        return ViewDataBinding.<FragmentRequestDetailBinding>inflateInternal(inflater, R.layout.fragment_request_detail, null, false, component);
    }

    public static FragmentRequestDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentRequestDetailBinding bind(View view, Object component) {
        // Binds a view that was already inflated from fragment_request_detail; the cast assumes
        // the view came from that layout.
        return (FragmentRequestDetailBinding)bind(component, view, R.layout.fragment_request_detail);
    }
}
