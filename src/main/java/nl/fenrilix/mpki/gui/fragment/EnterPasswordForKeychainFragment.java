/*
 * Asks for the password of a PKCS#12 file given by Uri and checks it by loading the key store
 * through the AET provider. The password reaches the Callback only if that load succeeds. The
 * companion binding class wires the text field to onTextChanged and the OK button to onOkClick. A
 * failed load shows a message in passwordError, and typing clears that message again. The callback
 * and the Uri must be set through instantiate before OK is pressed.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.securityprovider.AETProvider;

@SuppressWarnings("unused")
public class EnterPasswordForKeychainFragment extends Fragment {

    private static final String TAG = "EnterPasswordKeychain";
    public static final int PASSWORD_MIN_LENGTH = 11;
    private static final String PASSWORD_PATTERN = "((?=.*[a-zA-Z0-9])(?!.*\\s)(?!.*[[^a-zA-Z0-9]])).{" + PASSWORD_MIN_LENGTH + ",}";

    /**
     * These three views are set by ButterKnife.bind in onCreateView and set back to null by the
     * binding's unbind, so they can only be used while the view exists.
     */
    EditText p12Password;
    TextInputLayout p12_pass_text_input_layout;
    TextView passwordError;

    /**
     * Opened through the activity's content resolver on every OK click, so it must point to
     * readable content by then.
     */
    public Uri certificateFilePath;

    /**
     * The callback and the Uri are stored only in fields. Only the given Bundle goes through
     * setArguments.
     */
    public static EnterPasswordForKeychainFragment instantiate(Callback callback, Uri certificateFilePath, Bundle arguments) {
        EnterPasswordForKeychainFragment dialog = new EnterPasswordForKeychainFragment();
        dialog.callback = callback;
        dialog.certificateFilePath = certificateFilePath;
        dialog.setArguments(arguments);
        return dialog;
    }

    /// The callback to send data to.
    public Callback callback;

    public interface Callback {
        void onEnterPassword(String password);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password_keychain, container, false);

        ButterKnife.bind(this, view);
        p12Password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus clears the layout error. Losing focus leaves it as it is.
                if(hasFocus) {
                    p12_pass_text_input_layout.setError(null);
                }
            }
        });
        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Runs on every start, so coming back to this screen always shows an empty field.
        p12Password.setText("");
    }

    /**
     * Called by the binding's TextWatcher on each edit. Only non-empty text hides the error, so
     * deleting everything leaves the current visibility unchanged.
     */
    public void onTextChanged(CharSequence charSequence) {
        if (charSequence.length() > 0) {
            passwordError.setVisibility(View.INVISIBLE);
        }
    }

    public void onOkClick() {
        // With no callback the click does nothing and shows no error.
        if (callback == null) {
            return;
        }

        // Hides the message from an earlier attempt before the new one.
        passwordError.setVisibility(View.INVISIBLE);

        try {
            KeyStore p12 = null;
            for( Provider provider: Security.getProviders() ){
                Log.i("CRYPTO", "provider: "+provider.getName());
                for( Provider.Service service: provider.getServices() ){
                    Log.i("CRYPTO","  algorithm: "+service.getAlgorithm());
                }
            }
            // Security.addProvider returns -1 and changes nothing when a provider with the same
            // name is already installed, so repeated clicks don't add copies.
            Security.addProvider(new AETProvider());
            InputStream stream = getActivity().getContentResolver().openInputStream(certificateFilePath);
            // Asks for the PKCS12 type from the provider registered as "AET". Any lookup, open or
            // load failure ends up in the catch below.
            p12 = KeyStore.getInstance("PKCS12","AET");
            // Loading the key store verifies the password before it is handed to the callback.
            p12.load(stream, p12Password.getText().toString().toCharArray());
        } catch (Exception e) {
            // A null message becomes "", so the checks below fall through to the generic error.
            String errorMessage = e.getMessage() != null ? e.getMessage() : "";
            Log.d(TAG, "onOkClick: " + errorMessage);

            String textToDisplay = getString(R.string.keystore_import_generic_error);
            // Exception messages are matched as substrings. The password check runs last, so it
            // wins if both texts are present. Any other message, or none, keeps the generic error.
            if (errorMessage.contains("stream does not represent a PKCS12 key store")) {
                textToDisplay = getString(R.string.keystore_import_invalid_error);
            }
            // The text is lowercased before this match, so the literal must stay lowercase. The
            // first check is case-sensitive.
            if (errorMessage.toLowerCase().contains("pkcs12 key store mac invalid - wrong password or corrupted file.")) {
                textToDisplay = getString(R.string.keystore_import_password_error);
            }

            passwordError.setText(textToDisplay);
            passwordError.setVisibility(View.VISIBLE);
            return;
        }
        // Reached only after a successful load. The field is read again here and is not cleared.
        callback.onEnterPassword(p12Password.getText().toString());
    }

}
