/*
 * Collects and confirms an export password, then passes it to the host activity's onSaveExport.
 * Save stays disabled until both fields hold at least PASSWORD_MIN_LENGTH characters. Pressing it
 * checks that the two fields match and that the first one fits PASSWORD_PATTERN, and shows an
 * error on the matching input layout otherwise. A generate button fills both fields with a random
 * password and shows it in plain text. Both fields are cleared each time the fragment starts.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.fenrilix.mpki.gui.R;

public class SettingsExportFragment extends Fragment {

    /**
     * Shared by the pattern's length bound, the save-button check and the generator, so all three
     * agree.
     */
    public static final int PASSWORD_MIN_LENGTH = 11;
    // Minimum 11 characters with at least one number or character.
    private static final String PASSWORD_PATTERN = "((?=.*[a-zA-Z0-9])(?!.*\\s)(?!.*[[^a-zA-Z0-9]])).{"+PASSWORD_MIN_LENGTH+",}";

    Button buttonSaveExportEnrollment;

    EditText p12Password;

    EditText p12PasswordCheck;

    Button buttonGenerateExportKey;

    TextInputLayout p12_pass_text_input_layout;

    TextInputLayout p12_pass_check_text_input_layout;

    public SettingsExportCallback callback;

    public interface SettingsExportCallback {
        void onSaveExport(String password);
    }

    public SettingsExportFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_settings_export, container, false);

        ButterKnife.bind(this, rootView);
        buttonSaveExportEnrollment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pass = p12Password.getText().toString();
                String pass2 = p12PasswordCheck.getText().toString();

                // do field validation before submitting
                if (!pass.equals(pass2)) {
                    p12_pass_check_text_input_layout.setErrorEnabled(true);
                    p12_pass_check_text_input_layout.setError(getString(R.string.passwords_should_match));
                    return;
                } else {
                    // Only the confirm field's error is cleared on a match; the first field keeps
                    // its error until it gains focus.
                    p12_pass_check_text_input_layout.setError(null);
                }

                // A mismatch returns before this check, so the pattern error appears only for
                // matching passwords. The host activity must implement SettingsExportCallback, or
                // the cast throws.
                if (validatePassword(pass)) {
                    ((SettingsExportCallback) getActivity()).onSaveExport(pass);
                } else {
                    p12_pass_text_input_layout.setErrorEnabled(true);
                    p12_pass_text_input_layout.setError(getString(R.string.export_pass_invalid_message));
                }
            }
        });

        buttonGenerateExportKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result has exactly PASSWORD_MIN_LENGTH alphanumeric characters, so it passes
                // the pattern. Setting both fields fires the text watcher, which enables save.
                String pass = generateP12Password();
                p12Password.setText(pass);
                p12PasswordCheck.setText(pass);
                // Show the generated password to the user...
                p12Password.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        });

        // Initially disable the save buttons.
        buttonSaveExportEnrollment.setEnabled(false);
        // One watcher serves both fields, so an edit in either one re-evaluates the save button.
        p12Password.addTextChangedListener(textWatcher);
        p12PasswordCheck.addTextChangedListener(textWatcher);

        p12Password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus clears that field's error; losing focus leaves the error as it is.
                if (b) {
                    p12_pass_text_input_layout.setError(null);
                }
            }
        });

        p12PasswordCheck.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    p12_pass_check_text_input_layout.setError(null);
                }
            }
        });

        return rootView;
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // the save button should only be enabled when both password fields are long enough
            boolean enableButton = p12Password.getText().length() >= PASSWORD_MIN_LENGTH && p12PasswordCheck.getText().length() >= PASSWORD_MIN_LENGTH;
            // Only length is checked here; the match and the pattern are checked when save is
            // pressed.
            buttonSaveExportEnrollment.setEnabled(enableButton);
        }

        @Override
        public void afterTextChanged(Editable editable) { }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Ensure originaly filled out password is no longer visible to user
        p12Password.setText("");
        // Runs on every start, not just the first. The cleared text fires the watcher, which
        // disables save again.
        p12PasswordCheck.setText("");
    }

    private boolean validatePassword(String password) {
        // matches() requires the whole password to fit the pattern, not just a part of it.
        Pattern patternCheckPassword = Pattern.compile(PASSWORD_PATTERN);
        Matcher matcherCheckPassword = patternCheckPassword.matcher(password);
        return matcherCheckPassword.matches();
    }

    private String generateP12Password() {
        StringBuilder sb = new StringBuilder();

        // Ensure 11 characters always.
        String chars="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxz1234567890";
        Random random = new SecureRandom();

        // Each pass appends one character, so the loop ends at exactly PASSWORD_MIN_LENGTH
        // characters.
        while (sb.length() < PASSWORD_MIN_LENGTH) {
            // Pick an index within the 61 characters of 'chars'
            int list_index = (int)(random.nextFloat()*61);
            // nextFloat is in [0, 1), so the truncated product runs from 0 to 60. For example, 0.5
            // gives 30.5, which truncates to index 30.
            sb.append(chars.charAt(list_index));
        }

        return sb.toString();
    }

}
