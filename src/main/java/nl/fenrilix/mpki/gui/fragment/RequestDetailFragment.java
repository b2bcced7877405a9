/*
 * Shows the details of one inquiry as a panel over a dimming overlay. The panel slides up from
 * below the window when shown and back down when hidden. Data binding inflates the layout and
 * receives the InquiryDetails, and ButterKnife binds the overlay and wrapper views. The sign and
 * reject actions wrap the current details in a single RequestRow and pass it to
 * MainActivity.signRequests. setInquiryDetails must be called after onCreateView and before either
 * action.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.app.Fragment;
import android.databinding.DataBindingUtil;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import nl.fenrilix.mpki.gui.MainActivity;
import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.databinding.FragmentRequestDetailBinding;
import nl.fenrilix.mpki.gui.fragment.RequestList.RequestRow;
import nl.fenrilix.mpki.gui.parcelable.InquiryDetails;

public class RequestDetailFragment extends Fragment {
    private static String DETAILS = "details";

    private FragmentRequestDetailBinding binding;
    private Unbinder unbinder;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    View overlay;
    ViewGroup wrapper;

    private boolean isVisible = false;
    private final FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();
    private InquiryDetails inquiryDetails;

    /**
     * The main activity.
     */
    MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_request_detail, container, false);
        View view = this.binding.getRoot();
        this.unbinder = ButterKnife.bind(this, view);

        // Starts with the overlay transparent and the wrapper pushed down by the full window
        // height, so nothing is visible. setVisible(false) then also makes the wrapper
        // non-interactive.
        overlay.setAlpha(0F);
        wrapper.setTranslationY(getWindowSize().y);
        setVisible(false);

        // The host must be MainActivity, otherwise this cast throws.
        activity = (MainActivity)getActivity();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the unbinder stored in onCreateView, so the ButterKnife fields are released
        // together with the view.
        this.unbinder.unbind();
    }

    public InquiryDetails getInquiryDetails() {
        return inquiryDetails;
    }

    public void setInquiryDetails(InquiryDetails inquiryDetails) {
        this.inquiryDetails = inquiryDetails;
        // binding exists only after onCreateView, so an earlier call throws a
        // NullPointerException.
        this.binding.setDetails(inquiryDetails);
    }

    private void show() {
        // Skipped when the fragment isn't attached, since the views and the activity may be
        // unavailable.
        if (!isAdded()) return;
        // On show the overlay fades in over 500 ms while the wrapper slides up in 350 ms. Hiding
        // uses 400 ms and 300 ms.
        overlay.animate().setDuration(500L).setInterpolator(interpolator).alpha(1F);
        wrapper.animate().setDuration(350L).setInterpolator(interpolator).translationY(0F);
    }

    private void hide() {
        if (!isAdded()) return;
        overlay.animate().setDuration(400L).setInterpolator(interpolator).alpha(0F);
        // The window height is measured again on each hide, so the slide distance follows the
        // current display size.
        wrapper.animate().setDuration(300L).setInterpolator(interpolator).translationY(getWindowSize().y);
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
        if (isVisible) {
            show();
        }
        else {
            hide();
        }

        // The wrapper is clickable and focusable only while it is shown, so a hidden panel doesn't
        // take touches or focus.
        wrapper.setClickable(isVisible);
        wrapper.setFocusable(isVisible);
        wrapper.setFocusableInTouchMode(isVisible);
    }

    public void onSignClick(View view) {
        ArrayList<RequestRow> requestRows = new ArrayList<>();
        // One request is wrapped in a list because signRequests takes a list of RequestRow.
        requestRows.add(new RequestRow(this.inquiryDetails));
        activity.signRequests(MainActivity.RequestAction.SIGN, requestRows);
    }

    public void onRejectClick(View view) {
        ArrayList<RequestRow> requestRows = new ArrayList<>();
        requestRows.add(new RequestRow(this.inquiryDetails));
        activity.signRequests(MainActivity.RequestAction.REJECT, requestRows);
    }

    /**
     * The y value of the display size is the distance the wrapper slides.
     */
    private Point getWindowSize() {
        final WindowManager wm = getActivity().getWindowManager();
        final Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size;
    }
}
