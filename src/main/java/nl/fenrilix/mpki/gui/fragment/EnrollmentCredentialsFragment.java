/*
 * Collects enrollment credentials in a form: a user identifier, a one-time password, an
 * environment code, an optional passphrase and an optional PKCS12 file. It passes them to an
 * EnrollmentCredentialsCallback. Values passed in the arguments fill and lock their fields.
 * onStart then either asks for a missing one-time password or presses OK automatically. Typing the
 * one-time password derives the environment code from its first three characters. When no user
 * identifier was given, a choice dialog offers import, PKCS12 import or manual entry. A PKCS12
 * file is picked with the system document picker and opened with a password through the AET
 * security provider, and the user identifier is filled from the certificate's CN.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.List;

import nl.fenrilix.mpki.Environment;
import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.flow.FlowUtil;
import nl.fenrilix.mpki.gui.widget.ShowPasswordEditText;
import nl.fenrilix.mpki.securityprovider.AETProvider;
import nl.fenrilix.mpki.util.AETSharedPreferencesUtil;

public class EnrollmentCredentialsFragment extends Fragment {

    /**
     * Argument key; when it is true, onCreateView shows an error on the user field and re-enables
     * every field and the OK button so the user can correct them.
     */
    public static final String CREDENTIALS_ERROR = "credentialsError";
    /**
     * Request code for the document picker; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int READ_REQUEST_CODE = 1;
    private static final String TAG = EnrollmentCredentialsFragment.class.getSimpleName();
    /**
     * Passed to requestPermissions by both import paths; it shares the value 1 with
     * READ_REQUEST_CODE, but permission results and activity results arrive through different
     * framework callbacks.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 1;

    /**
     * Read in onCreateView from a stored setting and set true in onStart, so the automatic OK
     * press in onStart does not repeat while it stays true.
     */
    private boolean hasStartedBefore = false;
    /**
     * The choice dialog; dismissChoiceDialog uses it and so needs showChoiceAlertDialog to have
     * run first.
     */
    private AlertDialog alertDialog;

    @BindView(R.id.user_identifier)
    EditText userIdentifier;
    @BindView(R.id.enrollment_environment_code)
    EditText enrollmentEnvironmentCode;
    @BindView(R.id.enrollment_passphrase)
    EditText enrollmentPassphrase;
    @BindView(R.id.one_time_password)
    EditText onetimePassword;
    @BindView(R.id.button_ok)
    Button buttonOk;
    @BindView(R.id.button_import_certificate)
    Button buttonImportCertificate;
    @BindView(R.id.enrollment_import_certificate_filename)
    EditText enrollmentImportCertificateFilename;

    @BindView(R.id.TextInputLayoutUser)
    TextInputLayout userTextInputLayout;
    @BindView(R.id.TextInputLayoutOTP)
    TextInputLayout otpTextInputLayout;
    @BindView(R.id.TextInputLayoutPass)
    TextInputLayout passphraseTextInputLayout;
    @BindView(R.id.layout_enrollment)
    LinearLayout layoutEnrollment;
    @BindView(R.id.import_p12_layout)
    FrameLayout importP12Layout;


    /**
     * The certificate path and password are set together only after a keystore loads, cleared
     * together when loading fails, and always sent to the callback.
     */
    private Uri certificateFilePath = null;
    private String certificatePass = "";
    /**
     * True while the choice dialog is shown; onActivityResult closes the dialog only when this is
     * set.
     */
    private Boolean choiceDialogOpen = false;

    public Boolean isChoiceDialogOpen() {
        return choiceDialogOpen;
    }

    /**
     * State behind the form fields. The setters write both the state and the widget. The focus and
     * text handlers copy widget text back into the state.
     */
    private String username = "";
    private String password = "";
    private String environmentCode = "";
    private String passphrase = "";
    /**
     * Shared by all three choice buttons, so a click on any of them blocks the others for 1000 ms
     * too.
     */
    private long lastClickTime = 0;

    private String getUsername() {
        return username;
    }

    private void setUsername(String username) {
        this.username = username;
        userIdentifier.setText(username);
    }

    private String getPassword() {
        return password;
    }

    /**
     * Setting the text fires the one-time password text listener, which also runs updateButtonOk
     * and updateEnvironmentCode.
     */
    private void setPassword(String password) {
        this.password = password;
        onetimePassword.setText(password);
    }

    private String getEnvironmentCode() {
        return environmentCode;
    }

    /**
     * Trims and uppercases the code, then ignores it when it is unchanged or unknown. For example,
     * " abc " becomes "ABC"; if "ABC" is a known environment, the field shows the string resource
     * "import_environment_ABC" when one exists, and "ABC" otherwise.
     */
    private void setEnvironmentCode(String environmentCode) {
        String newEnvironmentCode = environmentCode.trim().toUpperCase();

        if (this.environmentCode.equals(newEnvironmentCode)) {
            return;
        }
        if (!isEnvironmentCodeKnown(newEnvironmentCode)) {
            return;
        }
        this.environmentCode = newEnvironmentCode;
        String environmentCodeName = getStringResourceByName(
                "import_environment_" + newEnvironmentCode.trim().toUpperCase()
        );

        if (environmentCodeName != null) {
            enrollmentEnvironmentCode.setText(environmentCodeName);
        } else {
            enrollmentEnvironmentCode.setText(newEnvironmentCode);
        }
    }

    /**
     * The match is exact and case-sensitive against FlowUtil's list, and the result is false when
     * the list is null.
     */
    private boolean isEnvironmentCodeKnown(String environmentCode) {
        List<Environment> environmentList = FlowUtil.getEnvironmentList();
        if (environmentList == null) {
            return false;
        }
        for (Environment environment : environmentList) {
            if (environmentCode.equals(environment.getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * getIdentifier returns 0 for a missing resource, so both that case and NotFoundException
     * yield null; the caller then shows the raw code.
     */
    private String getStringResourceByName(String name) {
        String result = null;
        try {
            String packageName = getActivity().getPackageName();
            int resId = getActivity().getResources().getIdentifier(name, "string", packageName);
            if (resId == 0) {
                return null;
            }
            result = getString(resId);
        } catch (Resources.NotFoundException e) {
            // no display name for this code
        }
        return result;
    }

    private String getPassphrase() {
        return passphrase;
    }

    private void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
        enrollmentPassphrase.setText(passphrase);
    }

    /**
     * The one-time password needs at least 6 characters; a passphrase, when given, needs 6 to 15
     * characters inclusive.
     */
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int PASSPHRASE_MIN_LENGTH = 6;
    public static final int PASSPHRASE_LENGTH = 15;

    /**
     * Set only through instantiate; each use checks it for null.
     */
    public EnrollmentCredentialsCallback callback;

    private View rootView;

    /**
     * The callback lives only in this instance; a fragment the system recreates from its arguments
     * has none until its activity sets it again, and the callback methods then do nothing.
     */
    public static EnrollmentCredentialsFragment instantiate(EnrollmentCredentialsCallback callback, Bundle bundle) {
        EnrollmentCredentialsFragment fragment = new EnrollmentCredentialsFragment();
        fragment.callback = callback;
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Binds the views, fills them from the arguments and then picks the enabled state of the
     * fields.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.fragment_enrollment_credentials, container, false);
        ButterKnife.bind(this, rootView);

        // Username goes first because setPassword's text change runs updateButtonOk, which reads
        // it. The same text change may already derive the environment code from the password's
        // first three characters. If the argument's code matches that result, setEnvironmentCode
        // on the next lines returns early.
        setUsername(getArguments().getString("username", ""));
        setPassword(getArguments().getString("oneTimePassword", ""));
        setEnvironmentCode(getArguments().getString("environmentCode", ""));
        setPassphrase(getArguments().getString("passPhrase", ""));

        // getBoolean returns false when the key is absent, so a missing flag means no error.
        Boolean credentialsError = getArguments().getBoolean(CREDENTIALS_ERROR);

        if (credentialsError) {
            userTextInputLayout.setErrorEnabled(true);
            userTextInputLayout.setError(getString(R.string.enrollment_error));

            userIdentifier.setEnabled(true);
            onetimePassword.setEnabled(true);
            enrollmentEnvironmentCode.setEnabled(true);
            enrollmentPassphrase.setEnabled(true);
            buttonOk.setEnabled(true);
        } else {
            // Do not perform callback (again) once EnterPasswordForKeychainActivity has started
            Integer hasStartedBeforeInt = AETSharedPreferencesUtil.getIntegerSetting(
                    "EnterPasswordForKeychainActivity.started", getActivity().getApplicationContext()
                    );
            // True only when the setting exists and equals 0; when it is absent or has any other
            // value, the field locking and the choice dialog below run.
            hasStartedBefore = (hasStartedBeforeInt != null) && (hasStartedBeforeInt == 0);
            if (!hasStartedBefore) {

                // Disable input for non empty input
                userIdentifier.setEnabled(getUsername().isEmpty());
                onetimePassword.setEnabled(getPassword().isEmpty());
                enrollmentEnvironmentCode.setEnabled(getEnvironmentCode().isEmpty());
                enrollmentPassphrase.setEnabled(getPassphrase().isEmpty());

                // Enables OK whenever a one-time password was passed, without a length check;
                // buttonOkClick validates the length.
                buttonOk.setEnabled(!getPassword().isEmpty());

                // The choice dialog appears only when no username was passed in.
                if (userIdentifier.isEnabled()) {
                    showChoiceAlertDialog();
                }
            }
        }

        return rootView;
    }

    /**
     * Touching outside does not close the dialog, and Back is forwarded to the activity's back
     * handling. The buttons are looked up after show(), because the layout given by resource id is
     * installed when the dialog is first shown.
     */
    public void showChoiceAlertDialog() {
        alertDialog = new AlertDialog.Builder(getActivity())
                .setView(R.layout.fragment_enrollment_choice).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                getActivity().onBackPressed();
            }
        });
        alertDialog.show();
        choiceDialogOpen = true;

        final Button btnImport = (Button) alertDialog.findViewById(R.id.btn_import);
        final Button btnImportP12 = (Button) alertDialog.findViewById(R.id.btn_import_p12);
        Button btnManual = (Button) alertDialog.findViewById(R.id.btn_manual);

        btnImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disable button for 1 second to prevent double clicks
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                buttonImportClick(view);
            }
        });

        btnImportP12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disable button for 1 second to prevent double clicks
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                buttonImportCertificateClick(view);
            }
        });

        btnManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disable button for 1 second to prevent double clicks
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // Manual entry hides the PKCS12 import area with INVISIBLE, which keeps its space
                // in the layout, and then leaves the user on the form.
                importP12Layout.setVisibility(View.INVISIBLE);
                dismissChoiceDialog();
            }
        });
    }

    /**
     * Clears the flag before dismissing so that onActivityResult does not try to close the dialog
     * again.
     */
    public void dismissChoiceDialog() {
        choiceDialogOpen = false;
        alertDialog.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();

        // if OTP is empty, request its input
        if (password.isEmpty() && !username.isEmpty() && !environmentCode.isEmpty()) {
            // A view can have only one parent, so it is removed before being added again; the
            // passphrase index is read after removal so that +1 lands directly after it.
            layoutEnrollment.removeView(otpTextInputLayout);
            int passIndex = layoutEnrollment.indexOfChild(passphraseTextInputLayout);
            layoutEnrollment.addView(otpTextInputLayout, passIndex + 1);
            onetimePassword.requestFocus();

            enrollmentPassphrase.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            onetimePassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            // all info available, init doEnrollment
            if (!(password.isEmpty()
                    || username.isEmpty()
                    || environmentCode.isEmpty()) && (!hasStartedBefore)) {
                hasStartedBefore = true;
                buttonOk.callOnClick();
            }
            else {
                // Otherwise the flag is still set so that a later onStart cannot auto-submit, and
                // the soft keyboard is kept hidden.
                hasStartedBefore = true;
                getActivity().getWindow().setSoftInputMode(WindowManager
                        .LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    /**
     * The code held when the environment field gained focus, restored if the user leaves the field
     * empty.
     */
    String oldEnvironmentCode = "";

    @OnFocusChange(R.id.enrollment_environment_code)
    void environmentCodeFocusChanged(TextView environmentCode, boolean focus) {
        if (focus) {
            oldEnvironmentCode = getEnvironmentCode();
            setEnvironmentCode("");
            return;
        }
        // The field text may be a display name written by setEnvironmentCode rather than a code
        // the user typed.
        final String newCode = environmentCode.getText().toString();

        if (getEnvironmentCode().isEmpty() && newCode.isEmpty() && !oldEnvironmentCode.isEmpty()) {
            // field left empty, restore the previous code
            setEnvironmentCode(oldEnvironmentCode);
            return;
        }

        // the Environment code can be set, so no use for old value any more.
        oldEnvironmentCode = "";

        if (getEnvironmentCode().equals(newCode)) {
            // already up to date
            return;
        }

        // setEnvironmentCode normalizes the text and ignores unknown codes, so an unknown entry
        // leaves the state unchanged while the field keeps the typed text.
        setEnvironmentCode(newCode);
    }

    @OnFocusChange(R.id.one_time_password)
    void otpTextFocusChange(TextView otp, boolean focus) {
        // Runs only on focus loss, re-reading the text and re-deriving the environment code.
        if (focus) {
            return;
        }

        // change lost focus, sync state
        password = otp.getText().toString();

        updateEnvironmentCode();
    }

    @OnTextChanged(R.id.one_time_password)
    void otpTextChange(Editable value) {
        // Runs on every edit, including the setText in setPassword, so the button state and
        // environment code follow each keystroke.
        password = value.toString();

        updateButtonOk();
        updateEnvironmentCode();
    }

    @OnFocusChange(R.id.enrollment_passphrase)
    void passPhraseFocusChange(TextView passphrase, boolean focus) {
        if (focus) {
            return;
        }

        // The passphrase is stored only when its field loses focus; buttonOkClick clears focus
        // first so the last edit is captured.
        this.passphrase = passphrase.getText().toString();
    }

    @OnFocusChange(R.id.user_identifier)
    void userIDFocusChange(TextView userId, boolean focus) {
        if (focus) {
            return;
        }

        // change lost focus, sync state
        username = userId.getText().toString();
        // The username is stored on focus loss, then the OK button state is recomputed.
        updateButtonOk();
    }


    private void updateEnvironmentCode() {
        // Shortening the password below 3 characters clears a derived code directly. This bypasses
        // setEnvironmentCode's known-code check and makes the field editable again.
        if (password.length() < 3 && getEnvironmentCode().length() > 0) {
            // reset Environment code is password is changed to shorter than 3.
            enrollmentEnvironmentCode.setFocusable(true);
            enrollmentEnvironmentCode.setFocusableInTouchMode(true);
            enrollmentEnvironmentCode.setText("");
            environmentCode = "";
            return;
        }

        if (password.length() < 3) {
            return;
        }

        // For example, password "xyz789" passes "xyz" to setEnvironmentCode, which stores "XYZ" if
        // that code is known. The field is then made unfocusable when the code changed and passes
        // the known-code check.
        final String oldEnvironmentCode = getEnvironmentCode();
        final String newEnvironmentCode = password.substring(0, 3);
        setEnvironmentCode(newEnvironmentCode);

        if (!oldEnvironmentCode.equals(newEnvironmentCode) && isEnvironmentCodeKnown(newEnvironmentCode)) {
            // now that the Environment code is fully set and valid, disable code field
            enrollmentEnvironmentCode.setFocusable(false);
        }
    }

    private void updateButtonOk() {
        // For example, username "u1" with password "12345" leaves OK disabled (5 < 6), while
        // "123456" enables it.
        buttonOk.setEnabled(isUserIdValid() && isPasswordValid());
    }

    private boolean isUserIdValid() {
        return getUsername() != null && !getUsername().isEmpty();
    }
    // Validation for password
    private boolean isPasswordValid() {
        return getPassword() != null && getPassword().length() >= PASSWORD_MIN_LENGTH;
    }
    // Validation for passphrase
    private boolean isPassphraseValid() {
        // A 15-character passphrase passes and a 16-character one fails.
        return getPassphrase() != null
                && getPassphrase().length() >= PASSPHRASE_MIN_LENGTH
                && passphrase.length() <= PASSPHRASE_LENGTH;
    }

    // Validate
    @OnClick(R.id.button_ok)
    public void buttonOkClick(View view) {
        // Clearing focus fires the focus handlers, which copy the latest text of username,
        // passphrase, password and code into the state before validation.
        userIdentifier.clearFocus();
        enrollmentPassphrase.clearFocus();
        onetimePassword.clearFocus();
        enrollmentEnvironmentCode.clearFocus();

        if (!isPasswordValid()) {
            otpTextInputLayout.setErrorEnabled(true);
            otpTextInputLayout.setError(getString(R.string.otp_validation));

            // enableFields unlocks the inputs but leaves the OK button's state unchanged.
            enableFields();
            return;
        }

        // An empty passphrase skips validation; only a non-empty one has to meet the length
        // limits.
        boolean passphraseSet = getPassphrase() != null && getPassphrase().length() > 0;
        if (passphraseSet && !isPassphraseValid()) {
            passphraseTextInputLayout.setErrorEnabled(true);
            passphraseTextInputLayout.setError(getString(R.string.passphrase_validation));

            enableFields();
            return;
        }

        credentialsCallback();
    }

    @OnClick(R.id.button_import_certificate)
    public void buttonImportCertificateClick(View view) {
        // Without read permission this call only requests it and does not open the picker.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_STORAGE);
        }else{
            // Opens the system document picker for openable PKCS12 files; the result comes back in
            // onActivityResult.
            Intent chooseFileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
            chooseFileIntent.setType("application/x-pkcs12");

            // READ_REQUEST_CODE is the request code onActivityResult checks for.
            startActivityForResult(chooseFileIntent, READ_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Acts only on a successful result from the picker; a cancel or any other request code is
        // ignored.
        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The document selected by the user won't be returned in the intent.
            // Instead, a URI to that document will be contained in the return intent
            // provided to this method as a parameter.
            // Pull that URI using resultData.getData().
            Uri uri = null;
            if (resultData != null) {
                uri = resultData.getData();

                // With no last path segment there is no file name, so nothing changes and the
                // choice dialog stays open.
                if(uri.getLastPathSegment() == null){
                    return;
                }

                // close option dialog
                if (isChoiceDialogOpen()) {
                    dismissChoiceDialog();
                }

                // The file name is the text after the last '/' of the last path segment; for
                // example, "primary:Download/certs/me.p12" gives "me.p12".
                String[] path = uri.getLastPathSegment().split("/");
                final String filename = path[path.length - 1];

                final Uri certificatePath = uri;
                new AlertDialog.Builder(getActivity()).setView(R.layout.fragment_password_keychain)
                        .setPositiveButton(R.string.ButtonOK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String pass = ((ShowPasswordEditText)((AlertDialog) dialog).findViewById(R.id.txt_p12_password)).getText().toString();

                                //Extract CN/username from file
                                try {
                                    // Security.addProvider does nothing when a provider with the
                                    // same name is already installed, so repeated imports do not
                                    // add it again.
                                    Security.addProvider(new AETProvider());
                                    InputStream certificate = getActivity().getContentResolver().openInputStream(certificatePath);

                                    // Load the keystore
                                    final KeyStore keystore = KeyStore.getInstance("PKCS12", "AET");
                                    // load throws on a wrong password or a file that is not
                                    // PKCS12; the file name, password and path below are recorded
                                    // only after it succeeds.
                                    keystore.load(certificate, pass.toCharArray());

                                    enrollmentImportCertificateFilename.setText(filename);
                                    certificatePass = pass;
                                    certificateFilePath = certificatePath;

                                    // Only the first alias is read, and its certificate is treated
                                    // as X.509.
                                    Enumeration aliases = keystore.aliases();
                                    String alias = (String) aliases.nextElement();
                                    Certificate cert = keystore.getCertificate(alias);
                                    String subjectdn = ((X509Certificate) cert).getSubjectX500Principal().getName();

                                    // The subject DN is split on commas, and the first entry
                                    // containing "CN=" is trimmed with its first three characters
                                    // dropped. For example, "CN=jdoe,O=Org" gives "jdoe"; with no
                                    // CN entry, the username is set to "".
                                    String[] subjectdnSplit = subjectdn.split(",");
                                    String CN = "";
                                    for(String subjectdnEntry : subjectdnSplit){
                                        if(subjectdnEntry.contains("CN=")){
                                            CN = subjectdnEntry.trim();
                                            CN = CN.substring(3);
                                            break;
                                        }
                                    }
                                    setUsername(CN);
                                } catch (Exception e) {
                                    enrollmentImportCertificateFilename.setText("");
                                    certificatePass = "";
                                    certificateFilePath = null;

                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle(R.string.txt_error);
                                    String error = e.getMessage() != null ? e.getMessage() : "";
                                    Log.d(TAG,"onActivityResult: "+ error);
                                    String errorToPrint = getString(R.string.keystore_import_generic_error);
                                    // These checks match the provider's exception text exactly;
                                    // any other message, or none, gets the generic error.
                                    if(error.contains("stream does not represent a PKCS12 key store")){
                                        errorToPrint = getString(R.string.keystore_import_invalid_error);
                                    }
                                    // The first check matches the message case-sensitively and
                                    // this one after lowercasing; when both match, the password
                                    // error wins because it is assigned last.
                                    if(error.toLowerCase().contains("pkcs12 key store mac invalid - wrong password or corrupted file.")){
                                        errorToPrint = getString(R.string.keystore_import_password_error);
                                    }
                                    builder.setMessage(errorToPrint);
                                    builder.show();

                                }

                                // The password dialog closes after both success and failure.
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.ButtonCancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    }

    /**
     * Sends the current state fields with the imported certificate's path and password; nothing
     * happens when no callback is set.
     */
    private void credentialsCallback(String username, String password, String environmentCode, String passphrase) {
        if (callback != null) {
            callback.onEnrollmentCredentialsInfo(username, password, environmentCode, passphrase, certificateFilePath, certificatePass);
        }
    }

    private void credentialsCallback() {
        if (callback != null) {
            // Without a successful PKCS12 import, the callback receives a null path and an empty
            // certificate password.
            callback.onEnrollmentCredentialsInfo(username, password, environmentCode, passphrase, certificateFilePath, certificatePass);
        }
    }

    private void importCallback() {
        if (callback != null) {
            callback.onImportClickCallback();
        }
    }

    /**
     * Unlocks all four inputs after a validation error; the OK button is left as it is.
     */
    private void enableFields() {
        userIdentifier.setEnabled(true);
        onetimePassword.setEnabled(true);
        enrollmentEnvironmentCode.setEnabled(true);
        enrollmentPassphrase.setEnabled(true);
    }

    public void buttonImportClick(View view) {
        // Uses the same permission check as the PKCS12 import, but with permission it hands the
        // import to the callback instead of opening a picker.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_STORAGE);
        }else{
            importCallback();
        }
    }

    public interface EnrollmentCredentialsCallback {
        void onEnrollmentCredentialsInfo(String username, String password, String environmentCode, String passphrase, Uri certificate_path, String certificate_pass);
        void onImportClickCallback();
        void cancel();
    }
}
