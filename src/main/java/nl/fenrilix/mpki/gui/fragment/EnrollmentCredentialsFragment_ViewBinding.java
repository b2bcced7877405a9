/*
 * Connects an EnrollmentCredentialsFragment to its inflated layout: the constructor looks up every
 * required view in the source view, stores it in the fragment's field and attaches listeners that
 * forward focus, text and click events to the fragment's handler methods. The views that carry
 * listeners, and the OTP text watcher, are also kept in this object's own fields. unbind uses them
 * to clear the fragment's fields and detach every listener. The constructor must run after the
 * layout is inflated, and unbind may run only once.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nl.fenrilix.mpki.gui.R;

/**
 * Binds the credential form: the input fields with their focus handlers, the OTP text watcher, the
 * OK and certificate import clicks, the input layouts and the two containers. unbind undoes exactly
 * these bindings.
 */
@SuppressWarnings("unused")
public class EnrollmentCredentialsFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. unbind uses a null here as the sign that the
     * bindings were already cleared.
     */
    private EnrollmentCredentialsFragment target;

    /**
     * These references let unbind detach the listeners without searching the layout again. The
     * fragment's own fields are nulled first, so they cannot be used for this.
     */
    private View userIdentifierView;
    private View environmentCodeView;
    private View passphraseView;
    private View oneTimePasswordView;
    /**
     * Kept because removeTextChangedListener must be passed the same instance that was added.
     */
    private TextWatcher oneTimePasswordTextWatcher;
    private View buttonOkView;
    private View buttonImportCertificateView;

    /**
     * source is the root of the inflated layout. Each findRequiredView call fails with an
     * exception if its id is missing, and the description string names the field and method
     * involved, so a missing view is reported at bind time rather than as a later null.
     */
    public EnrollmentCredentialsFragment_ViewBinding(final EnrollmentCredentialsFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.user_identifier, "field 'userIdentifier' and method 'userIDFocusChange'");
        // castView checks that the view found really is an EditText before it is stored in the
        // fragment's field.
        target.userIdentifier = Utils.castView(view, R.id.user_identifier, "field 'userIdentifier'", EditText.class);
        userIdentifierView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // castParam turns the View that the listener receives into the TextView type that
                // the handler's parameter declares.
                target.userIDFocusChange(Utils.castParam(v, "onFocusChange", 0, "userIDFocusChange", 0, TextView.class), hasFocus);
            }
        });

        view = Utils.findRequiredView(source, R.id.enrollment_environment_code, "field 'enrollmentEnvironmentCode' and method 'environmentCodeFocusChanged'");
        target.enrollmentEnvironmentCode = Utils.castView(view, R.id.enrollment_environment_code, "field 'enrollmentEnvironmentCode'", EditText.class);
        environmentCodeView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.environmentCodeFocusChanged(Utils.castParam(v, "onFocusChange", 0, "environmentCodeFocusChanged", 0, TextView.class), hasFocus);
            }
        });

        view = Utils.findRequiredView(source, R.id.enrollment_passphrase, "field 'enrollmentPassphrase' and method 'passPhraseFocusChange'");
        target.enrollmentPassphrase = Utils.castView(view, R.id.enrollment_passphrase, "field 'enrollmentPassphrase'", EditText.class);
        passphraseView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.passPhraseFocusChange(Utils.castParam(v, "onFocusChange", 0, "passPhraseFocusChange", 0, TextView.class), hasFocus);
            }
        });

        // This one view takes two handlers, a focus listener and a text watcher, so both must be
        // removed in unbind.
        view = Utils.findRequiredView(source, R.id.one_time_password, "field 'onetimePassword', method 'otpTextFocusChange', and method 'otpTextChange'");
        target.onetimePassword = Utils.castView(view, R.id.one_time_password, "field 'onetimePassword'", EditText.class);
        oneTimePasswordView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.otpTextFocusChange(Utils.castParam(v, "onFocusChange", 0, "otpTextFocusChange", 0, TextView.class), hasFocus);
            }
        });
        // Only onTextChanged is forwarded; the text an EditText passes there is its Editable.
        oneTimePasswordTextWatcher = new TextWatcher() {
            // Left empty because the fragment handles only onTextChanged. The interface still
            // requires this method.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.otpTextChange(Utils.castParam(s, "onTextChanged", 0, "otpTextChange", 0, Editable.class));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(oneTimePasswordTextWatcher);

        view = Utils.findRequiredView(source, R.id.button_ok, "field 'buttonOk' and method 'buttonOkClick'");
        target.buttonOk = Utils.castView(view, R.id.button_ok, "field 'buttonOk'", Button.class);
        buttonOkView = view;
        // ButterKnife's debouncing listener ignores further clicks until the main thread has run
        // its re-enable step. A quick double tap therefore calls buttonOkClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.buttonOkClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.button_import_certificate, "field 'buttonImportCertificate' and method 'buttonImportCertificateClick'");
        target.buttonImportCertificate = Utils.castView(view, R.id.button_import_certificate, "field 'buttonImportCertificate'", Button.class);
        buttonImportCertificateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.buttonImportCertificateClick(p0);
            }
        });

        // These views have no handlers, so only the fragment's fields are set and this object
        // keeps no reference to them.
        target.enrollmentImportCertificateFilename = Utils.findRequiredViewAsType(source, R.id.enrollment_import_certificate_filename, "field 'enrollmentImportCertificateFilename'", EditText.class);
        target.userTextInputLayout = Utils.findRequiredViewAsType(source, R.id.TextInputLayoutUser, "field 'userTextInputLayout'", TextInputLayout.class);
        target.otpTextInputLayout = Utils.findRequiredViewAsType(source, R.id.TextInputLayoutOTP, "field 'otpTextInputLayout'", TextInputLayout.class);
        target.passphraseTextInputLayout = Utils.findRequiredViewAsType(source, R.id.TextInputLayoutPass, "field 'passphraseTextInputLayout'", TextInputLayout.class);
        target.layoutEnrollment = Utils.findRequiredViewAsType(source, R.id.layout_enrollment, "field 'layoutEnrollment'", LinearLayout.class);
        target.importP12Layout = Utils.findRequiredViewAsType(source, R.id.import_p12_layout, "field 'importP12Layout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        // Copied into a local because this.target is cleared before the rest of the work is done.
        EnrollmentCredentialsFragment target = this.target;
        // Bindings can be cleared only once. A second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so that any later call to unbind hits the check above.
        this.target = null;

        // The fragment no longer refers to views of a layout that is being destroyed.
        target.userIdentifier = null;
        target.enrollmentEnvironmentCode = null;
        target.enrollmentPassphrase = null;
        target.onetimePassword = null;
        target.buttonOk = null;
        target.buttonImportCertificate = null;
        target.enrollmentImportCertificateFilename = null;
        target.userTextInputLayout = null;
        target.otpTextInputLayout = null;
        target.passphraseTextInputLayout = null;
        target.layoutEnrollment = null;
        target.importP12Layout = null;

        // Each anonymous listener holds the fragment. Detaching them stops the views from keeping
        // it alive, and each view reference is then dropped.
        userIdentifierView.setOnFocusChangeListener(null);
        userIdentifierView = null;
        environmentCodeView.setOnFocusChangeListener(null);
        environmentCodeView = null;
        passphraseView.setOnFocusChangeListener(null);
        passphraseView = null;
        // Both handlers on the one-time password view are removed before its reference is dropped.
        oneTimePasswordView.setOnFocusChangeListener(null);
        ((TextView) oneTimePasswordView).removeTextChangedListener(oneTimePasswordTextWatcher);
        oneTimePasswordTextWatcher = null;
        oneTimePasswordView = null;
        buttonOkView.setOnClickListener(null);
        buttonOkView = null;
        buttonImportCertificateView.setOnClickListener(null);
        buttonImportCertificateView = null;
    }
}
