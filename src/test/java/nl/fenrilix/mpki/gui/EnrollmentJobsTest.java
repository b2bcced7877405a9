/*
 * Drives whole enrollment jobs through the app's screens under Robolectric. The jobs are manual
 * entry, a consentid link, a PKCS#12 file and a backup zip, plus the refusals of a wrong code and
 * a short PIN. Each test registers a user at StandIns.ENROLLMENT and reaches the credentials form
 * through the first-run message or a view intent. It fills the form with the helpers below, then
 * sets the soft-store PIN. The outcome is checked against what the StandIns servers recorded: the
 * issued certificates, the push registrations and the signing requests.
 */
package nl.fenrilix.mpki.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import nl.fenrilix.mpki.gui.activities.EnrollmentCredentialsActivity;
import nl.fenrilix.mpki.gui.activities.EnterPinForSoftStorePinDialogActivity;
import nl.fenrilix.mpki.gui.activities.ErrorActivity;
import nl.fenrilix.mpki.gui.activities.ShowMessageActivity;
import nl.fenrilix.mpki.gui.fragment.EnrollmentCredentialsFragment;
import nl.fenrilix.mpki.gui.fragment.ImportEnrollCredentialFragment;
import nl.fenrilix.mpki.gui.flow.FlowUtil;
import standin.StandIns;

/**
 * Enrollment jobs, through the app's screens and workflow against the stand-in enrollment server.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentJobsTest {

    /**
     * The soft-store PIN set in every test that gets past the form; it has to pass the PIN
     * screen's minimum length.
     */
    private static final String PIN = "24680";

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        StandIns.startAll();
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        if (app != null) {
            app.close();
        }
        StandIns.stopAll();
    }

    /** A fresh install first says there is no certificate; OK leads to the credentials form. */
    private EnrollmentCredentialsActivity credentialsForm() throws Exception {
        app.start(new Intent(Intent.ACTION_MAIN));
        ShowMessageActivity message = app.open(ShowMessageActivity.class);
        // The form only follows once the message is confirmed with OK.
        message.findViewById(R.id.btn_message_ok).performClick();
        app.answer(message);
        return app.open(EnrollmentCredentialsActivity.class);
    }

    private static void chooseManual() {
        // The latest dialog is the form's choice of how to give the credentials, so this only
        // works right after the form has opened.
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        choice.findViewById(R.id.btn_manual).performClick();
    }

    private static void typeCredentials(EnrollmentCredentialsActivity form, String user, String otp) {
        chooseManual();
        EditText userField = form.findViewById(R.id.user_identifier);
        userField.setText(user);
        // The user field gets focus before the code field takes it, the order in which a person
        // fills the form.
        userField.requestFocus();
        typeOtpAndOk(form, otp);
    }

    private static void typeOtpAndOk(EnrollmentCredentialsActivity form, String otp) {
        EditText otpField = form.findViewById(R.id.one_time_password);
        otpField.requestFocus();
        otpField.setText(otp);
        // OK is pressed only after both fields hold their text.
        form.findViewById(R.id.button_ok).performClick();
    }

    /** Sets the new soft-store PIN on the PIN screen the enrollment opens. */
    private void setPin() throws Exception {
        EnterPinForSoftStorePinDialogActivity pin = app.open(EnterPinForSoftStorePinDialogActivity.class);
        AppDriver.typePin(pin, PIN);
        app.answer(pin);
    }

    /** The stored certificates are the ones the enrollment server issued to the user. */
    private static void assertIssued(String user, List<X509Certificate> stored) {
        // Compared as sets, so the order in which the certificates are stored does not matter.
        assertEquals(new HashSet<>(StandIns.ENROLLMENT.issuedCertificates(user)), new HashSet<>(stored));
    }

    private static void addRequest(String user) {
        // One request for the user, carrying the bytes of "contract", the PKCS#1 SHA-256 signing
        // instruction and the text shown with it.
        StandIns.SIGNING.addRequest(user, "contract".getBytes(StandardCharsets.UTF_8),
                "as:sign?signatureFormat=pkcs1;hashAlgorithm=sha256;computeHash=true", "Sign the contract");
    }

    private static Intent view(Uri data) {
        return new Intent(Intent.ACTION_VIEW, data);
    }

    @Test
    public void manualEnrollmentStoresCertificatesAndFetchesRequests() throws Exception {
        StandIns.ENROLLMENT.register("alice", "123456");
        addRequest("alice");

        EnrollmentCredentialsActivity form = credentialsForm();
        // The code typed is the LOC environment followed by the registered 123456.
        typeCredentials(form, "alice", "LOC123456");
        app.answer(form);
        setPin();

        assertIssued("alice", AppDriver.storedCertificates("alice", 2));
        // One request: the one added for alice before enrolling.
        app.waitForRequests(1);
        // The stand-ins serve every test of this run: count this user's registration only.
        assertEquals(1, StandIns.PUSH.registrations().stream().filter(r -> r.getUser().equals("alice")).count());
    }

    @Test
    public void consentIdLinkPrefillsTheFormAndEnrolls() throws Exception {
        StandIns.ENROLLMENT.register("ažbe", "654321");
        String link = AppDriver.consentLink("ažbe", "654321");
        // This name gives a '+' in the Base64, which the link carries as %2B.
        assertTrue(link.contains("%2B"));

        app.start(view(Uri.parse(link)));
        EnrollmentCredentialsActivity form = app.open(EnrollmentCredentialsActivity.class);
        assertEquals("ažbe", AppDriver.text(form, R.id.user_identifier));
        assertEquals("654321", AppDriver.text(form, R.id.one_time_password));
        // All fields came with the link, so the form sends them on by itself.
        assertTrue(form.isFinishing());
        app.answer(form);
        setPin();

        assertIssued("ažbe", AppDriver.storedCertificates("ažbe", 2));
    }

    /** A link's fields are sent on once: a code the form refused is not sent again when the form comes back. */
    @Test
    public void consentIdLinkIsSentOnce() throws Exception {
        // ivo is never registered and the code 12 is refused, so the form stays open with the
        // link's fields in it.
        app.start(view(Uri.parse(AppDriver.consentLink("ivo", "12"))));
        EnrollmentCredentialsActivity form = app.open(EnrollmentCredentialsActivity.class);
        assertFalse(form.isFinishing());
        ((EditText) form.findViewById(R.id.one_time_password)).setText("LOC135");
        // A full background and foreground round trip of the form; had the link been handled again
        // on resume, the form would have sent and finished.
        app.screen.pause().stop().restart().start().resume();
        assertFalse(form.isFinishing());
    }

    /** The form that a rotation recreates still sends what the user types. */
    @Test
    public void recreatedFormStillSendsTheCredentials() throws Exception {
        credentialsForm();
        // recreate replaces the activity, so the form is fetched again from the controller instead
        // of reusing the old reference.
        app.screen.recreate();
        EnrollmentCredentialsActivity form = (EnrollmentCredentialsActivity) app.screen.get();
        typeCredentials(form, "joop", "LOC975310");
        assertTrue(form.isFinishing());
    }

    /** Picks the user's PKCS#12 file on the form and gives its password. */
    private static File pickPkcs12(EnrollmentCredentialsActivity form, String user) throws Exception {
        // The PKCS#12 bytes come from the enrollment server for this user, protected by p12secret,
        // and are written to the cache directory as user.p12.
        File p12 = new File(RuntimeEnvironment.getApplication().getCacheDir(), user + ".p12");
        try (FileOutputStream out = new FileOutputStream(p12)) {
            out.write(StandIns.ENROLLMENT.createPkcs12(user, "p12secret"));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric inflates an AlertDialog's setView(layout) with the application context, not the
        // dialog's; the password dialog's TextInputLayout needs the app's AppCompat theme there.
        RuntimeEnvironment.getApplication().setTheme(R.style.AppTheme);
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        choice.findViewById(R.id.btn_import_p12).performClick();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The import button asks for a document with ACTION_OPEN_DOCUMENT; no picker runs, so the
        // test hands the file back itself below.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The picker hands back the chosen file to the fragment that asked for it.
        EnrollmentCredentialsFragment fragment =
                (EnrollmentCredentialsFragment) form.getFragmentManager().findFragmentById(R.id.container);
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(p12)));
        AlertDialog password = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.txt_p12_password)).setText("p12secret");
        // The positive button sends the password; idling the looper then runs the work it queued,
        // so the form shows the file's data.
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return p12;
    }

    @Test
    public void pkcs12FileWithItsPasswordEnrolls() throws Exception {
        StandIns.ENROLLMENT.registerPreEnrolled("erin", "778899");

        EnrollmentCredentialsActivity form = credentialsForm();
        pickPkcs12(form, "erin");
        // The user name comes out of the PKCS#12 file, and the form shows the picked file's name.
        assertEquals("erin", AppDriver.text(form, R.id.user_identifier));
        assertEquals("erin.p12", AppDriver.text(form, R.id.enrollment_import_certificate_filename));
        typeOtpAndOk(form, "LOC778899");
        app.answer(form);
        setPin();

        // A pre-enrolled user ends with one stored certificate, not the two of a fresh
        // registration.
        assertIssued("erin", AppDriver.storedCertificates("erin", 1));
        // The empty-requests toast shows that the request list was loaded after enrolling.
        AppDriver.waitFor(() -> ShadowToast.showedToast(app.main.getString(R.string.empty_requests)));

        // The PIN set at enrollment stays cached for authentication: after a reject the list comes
        // back without asking it.
        addRequest("erin");
        // performClick returns whether a listener took the click, so waitFor can repeat it until
        // the refresh button responds.
        AppDriver.waitFor(() -> app.main.findViewById(R.id.refresh_button).performClick());
        app.waitForRequests(1);
        // Cleared so that the next check only sees a toast shown after the reject.
        ShadowToast.reset();
        app.main.findViewById(R.id.details_reject).performClick();
        AppDriver.waitFor(() -> ShadowToast.showedToast(app.main.getString(R.string.empty_requests)));
    }

    /** A file that cannot be read any more when the form is sent ends in the enrollment error. */
    @Test
    public void pkcs12FileGoneBeforeSendingShowsTheEnrollmentError() throws Exception {
        StandIns.ENROLLMENT.registerPreEnrolled("ida", "112233");

        EnrollmentCredentialsActivity form = credentialsForm();
        // delete returns true only if the picked file existed and is now gone, after it was chosen
        // but before the form is sent.
        assertTrue(pickPkcs12(form, "ida").delete());
        typeOtpAndOk(form, "LOC112233");
        app.answer(form);

        ErrorActivity error = app.open(ErrorActivity.class);
        assertEquals(error.getString(R.string.enrollment_error), AppDriver.text(error, R.id.error_text));
    }

    @Test
    public void backupZipRestoresWithItsPassphrase() throws Exception {
        StandIns.ENROLLMENT.register("frank", "135790");
        EnrollmentCredentialsActivity form = credentialsForm();
        typeCredentials(form, "frank", "LOC135790");
        app.answer(form);
        setPin();
        List<X509Certificate> enrolled = AppDriver.storedCertificates("frank", 2);
        // Writes the backup zip for frank into the cache directory, under the passphrase and the
        // LOC environment, and returns its path; a null return fails the next line.
        String zip = FlowUtil.domain.exportEnrollment("frank", "Backup12345pass", "LOC",
                RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath());
        assertNotNull(zip);

        // A fresh app: the enrollment is gone, and the backup is opened from a file manager.
        AppDriver.storage().reset();
        app.close();
        // Intents the old app started would otherwise be taken by the new driver as screens to
        // open.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        app = new AppDriver();
        app.start(view(Uri.fromFile(new File(zip))));
        EnrollmentCredentialsActivity passphrase = app.open(EnrollmentCredentialsActivity.class);
        // A zip opened by VIEW leads to the passphrase import fragment, not to the credentials
        // fields.
        assertTrue(passphrase.getFragmentManager().findFragmentById(R.id.container) instanceof ImportEnrollCredentialFragment);
        ((EditText) passphrase.findViewById(R.id.txt_import_password)).setText("Backup12345pass");
        passphrase.findViewById(R.id.btn_import_ok).performClick();
        app.answer(passphrase);
        setPin();

        List<X509Certificate> restored = AppDriver.storedCertificates("frank", 1);
        // The restore brings back one certificate, which must be one of the two enrolled before.
        assertTrue(enrolled.contains(restored.get(0)));
    }

    @Test
    public void wrongOneTimeCodeShowsTheErrorAndTheFormAgain() throws Exception {
        StandIns.ENROLLMENT.register("gert", "246802");

        EnrollmentCredentialsActivity form = credentialsForm();
        // LOC999999 does not match the registered 246802, so the server refuses it.
        typeCredentials(form, "gert", "LOC999999");
        app.answer(form);

        EnrollmentCredentialsActivity again = app.open(EnrollmentCredentialsActivity.class);
        TextInputLayout user = again.findViewById(R.id.TextInputLayoutUser);
        // The error sits on the user field's layout, and both fields are enabled again for a new
        // attempt.
        assertEquals(again.getString(R.string.enrollment_error), String.valueOf(user.getError()));
        assertTrue(again.findViewById(R.id.user_identifier).isEnabled());
        assertTrue(again.findViewById(R.id.one_time_password).isEnabled());
        assertTrue(StandIns.ENROLLMENT.issuedCertificates("gert").isEmpty());
    }

    @Test
    public void tooShortPinIsRefused() throws Exception {
        StandIns.ENROLLMENT.register("hans", "864200");

        EnrollmentCredentialsActivity form = credentialsForm();
        typeCredentials(form, "hans", "LOC864200");
        app.answer(form);

        EnterPinForSoftStorePinDialogActivity pin = app.open(EnterPinForSoftStorePinDialogActivity.class);
        // pin_min is read from the PIN screen's own intent, with 0 when it is absent.
        int minimum = pin.getIntent().getIntExtra("pin_min", 0);
        // One digit fewer than the minimum: with a minimum of 5 the PIN typed is 1234; a minimum
        // of 0 or above 5 would make substring throw.
        AppDriver.typePin(pin, "1234".substring(0, minimum - 1));
        assertEquals(pin.getString(R.string.pin_validation), AppDriver.text(pin, R.id.txt_pinstate));
        assertFalse(pin.isFinishing());
        // The refused PIN leaves the user with no issued certificates.
        assertTrue(StandIns.ENROLLMENT.issuedCertificates("hans").isEmpty());
    }
}
