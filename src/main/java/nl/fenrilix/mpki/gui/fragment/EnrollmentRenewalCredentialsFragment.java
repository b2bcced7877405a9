/*
 * Builds the renewal one-time-password form from its arguments, checks the length of what the user
 * types when OK is clicked, and passes an accepted code to the callback. The callback is set by
 * instantiate. The arguments decide whether an error shows at once and whether the field starts
 * filled with a code from a renewal link.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import nl.fenrilix.mpki.gui.R;

/**
 * Asks for the one-time password of a renewal and hands it to the callback. Arguments:
 * credentialsError (shows the enrollment error), enroll_import and renewalCode (prefill the
 * one-time password from a renewal link).
 */
public class EnrollmentRenewalCredentialsFragment extends Fragment {

    /**
     * Keys of the argument bundle. A missing boolean reads as false and a missing string reads as
     * null.
     */
    public static final String CREDENTIALS_ERROR = "credentialsError";
    public static final String ENROLL_IMPORT = "enroll_import";
    public static final String RENEWAL_CODE = "renewalCode";

    /**
     * Set in onCreateView and null before it. buttonOkClick needs them, so it works only once the
     * view exists.
     */
    EditText oneTimePassword;
    TextInputLayout otpTextInputLayout;

    public EnrollmentRenewalCredentialsCallback callback;

    /**
     * The bundle becomes the fragment's arguments, and onCreateView reads them without a null
     * check, so callers must pass a non-null bundle.
     */
    public static EnrollmentRenewalCredentialsFragment instantiate(EnrollmentRenewalCredentialsCallback callback, Bundle bundle) {
        EnrollmentRenewalCredentialsFragment fragment = new EnrollmentRenewalCredentialsFragment();
        fragment.callback = callback;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_renewal_credentials, container, false);
        oneTimePassword = rootView.findViewById(R.id.renewal_one_time_password);
        otpTextInputLayout = rootView.findViewById(R.id.renewal_otp_text_input_layout);

        // The error is shown before any input, for example after the server turned down the
        // previous code.
        if (getArguments().getBoolean(CREDENTIALS_ERROR)) {
            otpTextInputLayout.setErrorEnabled(true);
            otpTextInputLayout.setError(getString(R.string.enrollment_error));
        }
        // A renewal link carries the code, which is the one-time password.
        String renewalCode = getArguments().getString(RENEWAL_CODE);
        // The field is filled only when both conditions hold. enroll_import true with no
        // renewalCode leaves it empty, and a renewalCode with enroll_import false is ignored.
        if (getArguments().getBoolean(ENROLL_IMPORT) && renewalCode != null) {
            oneTimePassword.setText(renewalCode);
        }

        rootView.findViewById(R.id.renewal_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonOkClick(view);
            }
        });
        return rootView;
    }

    /**
     * Accepts a one-time password of at least EnrollmentCredentialsFragment.PASSWORD_MIN_LENGTH
     * characters, as the enrollment screen does.
     */
    public void buttonOkClick(View view) {
        String otp = oneTimePassword.getText().toString();
        // An empty or too short entry keeps the error on the input layout and never reaches the
        // callback.
        if (otp.length() < EnrollmentCredentialsFragment.PASSWORD_MIN_LENGTH) {
            otpTextInputLayout.setErrorEnabled(true);
            otpTextInputLayout.setError(getString(R.string.otp_validation));
            return;
        }
        // A valid code with no callback set is dropped without any message.
        if (callback != null) {
            callback.onEnrollmentRenewalCredentialsInfo(otp);
        }
    }

    public interface EnrollmentRenewalCredentialsCallback {
        void onEnrollmentRenewalCredentialsInfo(String otp);
    }
}
