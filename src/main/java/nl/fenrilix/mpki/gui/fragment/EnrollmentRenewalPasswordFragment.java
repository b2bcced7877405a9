/*
 * Builds the renewal new-password form. When OK is clicked it checks the length of the entry and
 * passes an accepted password to the callback. Cancel calls the callback's cancel without any
 * check. The callback comes from instantiate, and the passwordError argument makes the form open
 * already showing the validation error.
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
 * Asks for the new password of a renewal and hands it to the callback; cancel goes to the
 * callback too. Argument passwordError shows that the previous password was refused.
 */
public class EnrollmentRenewalPasswordFragment extends Fragment {

    /**
     * A missing key reads as false, and the form then opens without an error.
     */
    public static final String PASSWORD_ERROR = "passwordError";

    EditText renewalPassword;
    TextInputLayout passwordTextInputLayout;

    /**
     * May be null. Both buttons then do nothing except show validation errors.
     */
    public RenewalPasswordCallback callback;

    /**
     * The bundle becomes the arguments that onCreateView reads without a null check, so it must
     * not be null.
     */
    public static EnrollmentRenewalPasswordFragment instantiate(RenewalPasswordCallback callback, Bundle bundle) {
        EnrollmentRenewalPasswordFragment fragment = new EnrollmentRenewalPasswordFragment();
        fragment.callback = callback;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_renewal_password, container, false);
        renewalPassword = rootView.findViewById(R.id.txt_renewal_password);
        passwordTextInputLayout = rootView.findViewById(R.id.renewal_password_text_input_layout);

        // Opens with the same message that a failed length check shows.
        if (getArguments().getBoolean(PASSWORD_ERROR)) {
            passwordTextInputLayout.setErrorEnabled(true);
            passwordTextInputLayout.setError(getString(R.string.passphrase_validation));
        }

        rootView.findViewById(R.id.btn_renewal_password_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonOkClick(view);
            }
        });
        rootView.findViewById(R.id.btn_renewal_password_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.cancel();
                }
            }
        });
        return rootView;
    }

    /**
     * Accepts 6 to 15 characters, the passphrase rule of the enrollment screen.
     */
    public void buttonOkClick(View view) {
        String password = renewalPassword.getText().toString();
        // Both bounds are inclusive: a password exactly at the minimum or the maximum length
        // passes, and one character fewer or more fails.
        if (password.length() < EnrollmentCredentialsFragment.PASSPHRASE_MIN_LENGTH
                || password.length() > EnrollmentCredentialsFragment.PASSPHRASE_LENGTH) {
            passwordTextInputLayout.setErrorEnabled(true);
            passwordTextInputLayout.setError(getString(R.string.passphrase_validation));
            return;
        }
        // Only a password that passed the length check gets here.
        if (callback != null) {
            callback.onEnrollmentRenewalPasswordInfo(password);
        }
    }

    public interface RenewalPasswordCallback {
        void onEnrollmentRenewalPasswordInfo(String password);

        void cancel();
    }
}
