/*
 * Collects a passphrase for importing or enrolling a credential and hands it to an
 * ImportEnrollCredentialCallback. OK stays disabled until the text reaches PASSPHRASE_MIN_LENGTH
 * characters. On click the text is also checked against PASSWORD_PATTERN before the field is
 * cleared and the callback runs. Cancel pops the back stack directly. The binding class supplies
 * the views and wires OK to buttonOkClick.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.fenrilix.mpki.gui.R;

public class ImportEnrollCredentialFragment extends Fragment {

    public static final int PASSPHRASE_MIN_LENGTH = 11;
    /**
     * Requires at least 11 characters with no whitespace and no character outside a-z, A-Z and
     * 0-9. For example "abc12345678" matches, while "abc-2345678" and "abc 2345678" fail.
     */
    private static final String PASSWORD_PATTERN = "((?=.*[a-zA-Z0-9])(?!.*\\s)(?!.*[[^a-zA-Z0-9]])).{" + PASSPHRASE_MIN_LENGTH + ",}";

    EditText importPassword;
    TextInputLayout passTextInputLayout;
    Button buttonOk;
    Button buttonCancel;

    private View rootView;
    /**
     * May be null. buttonOkClick checks for that before calling it.
     */
    public ImportEnrollCredentialCallback callback;

    public static ImportEnrollCredentialFragment instantiate(ImportEnrollCredentialCallback callback) {
        ImportEnrollCredentialFragment fragment = new ImportEnrollCredentialFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onStart(){
        super.onStart();
        // The watcher is already attached by onStart, so this reset also runs it and disables OK
        // again.
        importPassword.setText("");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_import_enroll_credential, container, false);

        ButterKnife.bind(this, rootView);

        // Stays disabled until the watcher sees at least 11 characters.
        buttonOk.setEnabled(false);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves this screen without going through the callback.
                getFragmentManager().popBackStackImmediate();
            }
        });
        importPassword.addTextChangedListener(textWatcher);

        // Set keyboard visible
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(importPassword, 0);

        return rootView;
    }

    /**
     * The length rule is already enforced by the button state, so failures here come from the
     * character rules. For example "abcdefghij!" enables OK but is rejected with the hint as its
     * error.
     */
    public void buttonOkClick(View view) {
        String passPhrase = importPassword.getText().toString();
        // Password validation
        if (!validatePassword(passPhrase)){
            passTextInputLayout.setErrorEnabled(true);
            passTextInputLayout.setError(getString(R.string.export_pass_hint));
            return;
        }

        // Cleared before the callback and even when there is no callback, so the passphrase is not
        // left in the field.
        importPassword.setText("");
        if (callback != null) {
            callback.onImportEnrollPwd(passPhrase);
        }
    }

    // Clears the error and enables the OK button once the passphrase is long enough.
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit removes the error set by buttonOkClick.
            passTextInputLayout.setError(null);
            // Reads the field rather than s. Both hold the same text, and the comparison is
            // inclusive: 10 characters keeps OK disabled, 11 enables it.
            boolean canLogin = importPassword.getText().toString().length() >= PASSPHRASE_MIN_LENGTH;
            buttonOk.setEnabled(canLogin);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private boolean validatePassword(final String password) {
        // The pattern is compiled again on every call.
        Pattern passwordPattern = Pattern.compile(PASSWORD_PATTERN);
        Matcher matcher = passwordPattern.matcher(password);
        return matcher.matches();
    }



    public interface ImportEnrollCredentialCallback {
        void onImportEnrollPwd(String password);
        void cancel();
    }

}
