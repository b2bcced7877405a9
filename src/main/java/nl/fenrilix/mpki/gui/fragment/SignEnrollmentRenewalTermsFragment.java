/*
 * Puts the renewal terms text from the arguments on screen and passes Sign and Cancel clicks to
 * the callback set by instantiate. The display text is preferred and the plain text is the
 * fallback, so callers can show a friendlier wording.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.fenrilix.mpki.gui.R;

/**
 * Shows the renewal terms (renewalDisplayText, or renewalText when there is no display text) with
 * Sign and Cancel, which go to the callback.
 */
public class SignEnrollmentRenewalTermsFragment extends Fragment {

    /**
     * Argument keys. A missing key reads as null.
     */
    public static final String RENEWAL_TEXT = "renewalText";
    public static final String RENEWAL_DISPLAY_TEXT = "renewalDisplayText";

    /**
     * Set by instantiate. Both button listeners call it without a null check.
     */
    public Callback callback;

    /**
     * The support fragment manager the activity passes is not needed: the terms are shown in this
     * fragment's own view.
     */
    public static SignEnrollmentRenewalTermsFragment instantiate(Callback callback, Bundle bundle, FragmentManager fragmentManager) {
        // The bundle becomes the arguments that onCreateView reads without a null check.
        SignEnrollmentRenewalTermsFragment fragment = new SignEnrollmentRenewalTermsFragment();
        fragment.callback = callback;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sign_renewal_terms, container, false);

        // Only a null display text falls back. An empty display string is not null and is shown as
        // it is, and when neither key is set the view gets null.
        String text = getArguments().getString(RENEWAL_DISPLAY_TEXT);
        if (text == null) {
            text = getArguments().getString(RENEWAL_TEXT);
        }
        ((TextView) rootView.findViewById(R.id.renewal_terms_text)).setText(text);

        rootView.findViewById(R.id.btn_renewal_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment does no further work on Sign or Cancel. The callback decides what
                // happens next.
                callback.onSign();
            }
        });
        rootView.findViewById(R.id.btn_renewal_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onCancel();
            }
        });
        return rootView;
    }

    public interface Callback {
        void onSign();

        void onCancel();
    }
}
