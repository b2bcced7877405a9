/*
 * Runs the settings jobs end to end after a fresh enrollment. They cover the certificate the
 * settings screen shows, export and reading the zip back, renewal with plain and Base64 terms,
 * reset answered no and yes, a second enrollment, and a temporary disable across a restart.
 * enrolled brings each test to an empty request list, openSettings taps the toolbar button, and
 * the other helpers fill the screens in the order the workflow shows them. Where the screens
 * cannot reach a step, the test builds the app's workflow method with the ServiceLocator read from
 * FlowUtil.domain. run then executes it and waits for the handler's result.
 */
package nl.fenrilix.mpki.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import nl.fenrilix.mpki.Domain;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.enrollment.CertificateMetadata;
import nl.fenrilix.mpki.enrollment.EnrollmentStorage;
import nl.fenrilix.mpki.gui.activities.EnrollmentCredentialsActivity;
import nl.fenrilix.mpki.gui.activities.EnrollmentExportActivity;
import nl.fenrilix.mpki.gui.activities.EnrollmentRenewalCredentialsActivity;
import nl.fenrilix.mpki.gui.activities.EnrollmentRenewalPasswordActivity;
import nl.fenrilix.mpki.gui.activities.PinDialogActivity;
import nl.fenrilix.mpki.gui.activities.SettingsActivity;
import nl.fenrilix.mpki.gui.activities.ShowMessageActivity;
import nl.fenrilix.mpki.gui.activities.SignEnrollmentRenewalTermsActivity;
import nl.fenrilix.mpki.gui.flow.FlowUtil;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.workflow.Method;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.method.GetCertificateForAuthentication;
import nl.fenrilix.mpki.workflow.method.ImportEnrollmentData;
import nl.fenrilix.mpki.workflow.method.TemporaryDisableCertificate;
import standin.StandIns;

/**
 * Settings jobs, through the app: the toolbar's settings button opens the settings screen, whose
 * buttons start the export screen, the renewal, a reset or a second enrollment, all against the
 * stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * The soft-store PIN set at enrollment and typed again wherever the app asks for it.
     */
    private static final String PIN = "13579";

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

    /** Enrolls the user through the app and waits until the (empty) request list is shown. */
    private void enrolled(String user, String code) throws Exception {
        StandIns.ENROLLMENT.register(user, code);
        // The one-time code is entered as the LOC environment followed by the registered code.
        app.enroll(user, "LOC" + code, PIN);
        // A fresh enrollment stores two certificates for the user.
        AppDriver.storedCertificates(user, 2);
        // Zero requests: the list the app shows once enrollment is done, before any request is
        // added.
        app.waitForRequests(0);
    }

    /** Taps the toolbar's settings button and opens the settings screen it starts. */
    private SettingsActivity openSettings() throws Exception {
        app.main.findViewById(R.id.settings_button).performClick();
        return app.open(SettingsActivity.class);
    }

    private static ServiceLocator serviceLocator() throws Exception {
        // Domain keeps its ServiceLocator in a private field, read by reflection from the app's
        // live domain so that the methods run below use the app's own services; getDeclaredField
        // throws if the field is renamed.
        Field locator = Domain.class.getDeclaredField("serviceLocator");
        locator.setAccessible(true);
        return (ServiceLocator) locator.get(FlowUtil.domain);
    }

    /** Runs one of the app's workflow methods as the workflow would, and returns its result. */
    private static MethodResult run(Method method, Map<String, Object> arguments) throws Exception {
        // The handler may be called on another thread, so the result goes through an
        // AtomicReference, and waitFor polls it until it is no longer null.
        AtomicReference<MethodResult> result = new AtomicReference<>();
        method.execute(arguments, new MethodResultHandler() {
            @Override
            public void ready(MethodResult methodResult) {
                result.set(methodResult);
            }
        });
        return AppDriver.waitFor(result::get);
    }

    private static MethodResult authenticationCertificate() throws Exception {
        Map<String, Object> arguments = new HashMap<>();
        // Only certificates whose usage is clientAuth are asked for; the outcome NONE means none
        // is usable.
        arguments.put("filter", "(usage=clientAuth)");
        return run(new GetCertificateForAuthentication(serviceLocator()), arguments);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Settings, Reset, and the given answer to the question whether to go on with the reset. */
    private void answerReset(int answer) throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.btn_settings_reset).performClick();
        app.answer(settings);
        ShowMessageActivity question = app.open(ShowMessageActivity.class);
        // answer is the id of the yes or the no button on the question.
        question.findViewById(answer).performClick();
        app.answer(question);
    }

    /** Taps a button of the latest dialog; its listener runs from the main looper. */
    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsShowTheEnrolledCertificate() throws Exception {
        enrolled("ivo", "100200");
        // The first issued certificate is the one whose expiry date the settings screen is checked
        // against.
        X509Certificate authentication = StandIns.ENROLLMENT.issuedCertificates("ivo").get(0);

        SettingsActivity settings = openSettings();

        assertEquals("ivo", text(settings, R.id.settings_enrolled_username_value));
        assertEquals("ivo", text(settings, R.id.settings_certificate_common_name));
        assertEquals("Stand-in Test CA", text(settings, R.id.settings_certificate_issuer_common_name));
        assertEquals("Stand-in", text(settings, R.id.settings_certificate_issuer_organization));
        // The expected date is formatted with the same long date format for the screen, so the
        // check holds in any locale.
        assertEquals(DateFormat.getLongDateFormat(settings).format(authentication.getNotAfter()),
                text(settings, R.id.settings_certificate_date));
        assertEquals("LOC", text(settings, R.id.settings_enrolled_env_code_value));
        // The GUID shown is the one the settings screen was started with, and it must not be
        // empty.
        assertEquals(settings.getIntent().getStringExtra("guid"), text(settings, R.id.settings_guid));
        assertFalse(text(settings, R.id.settings_guid).isEmpty());
    }

    /**
     * The export screen writes the zip to Downloads. Restoring an app-made backup through a VIEW
     * intent is EnrollmentJobsTest.backupZipRestoresWithItsPassphrase; here the zip goes through
     * the restore path's own reader, the workflow method ImportEnrollmentData.
     */
    @Test
    public void exportWritesAZipTheRestoreReads() throws Exception {
        enrolled("jan", "300400");
        List<X509Certificate> enrolled = AppDriver.storedCertificates("jan", 2);
        // The export writes into the public Downloads folder, which is created here after write
        // access to external storage is granted.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();

        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.btn_settings_export).performClick();
        // The export screen is built straight from the intent that settings started, not opened
        // through the driver.
        Intent exportIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(EnrollmentExportActivity.class.getName(), exportIntent.getComponent().getClassName());
        EnrollmentExportActivity export = Robolectric.buildActivity(EnrollmentExportActivity.class, exportIntent).setup().get();
        ((EditText) export.findViewById(R.id.txt_p12_password)).setText("Export12345pass");
        ((EditText) export.findViewById(R.id.txt_p12_password_check)).setText("Export12345pass");
        export.findViewById(R.id.btn_save_export).performClick();
        // Success: the file name and password are shown; next asks whether to share; no gives a
        // reminder, whose OK closes the export and settings screens.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The last OK finished both the export screen and the settings screen.
        assertTrue(export.isFinishing());
        assertTrue(settings.isFinishing());

        // Exactly one enrollment_*.zip in Downloads: the file just exported.
        File[] zips = downloads.listFiles((dir, name) -> name.startsWith("enrollment_") && name.endsWith(".zip"));
        assertEquals(1, zips.length);
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("importFile", zips[0].getAbsolutePath());
        arguments.put("importPass", "Export12345pass");
        // The import method reads the zip with the export password. It answers with the user, the
        // LOC environment as oneTimePassword, one of the enrolled certificates and a keystore.
        MethodResult imported = run(new ImportEnrollmentData(serviceLocator()), arguments);
        assertEquals("OK", imported.getOutcome());
        assertEquals("jan", imported.getResult("userName"));
        assertEquals("LOC", imported.getResult("oneTimePassword"));
        assertTrue(enrolled.contains(imported.getResult("certificate")));
        assertNotNull(imported.getResult("keystore"));
    }

    /** Settings, Renew with the one-time code and the PIN, then Sign on the renewal terms shown. */
    private void renewAndSignTheTerms(String user, String code) throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.btn_settings_renew).performClick();

        EnrollmentRenewalCredentialsActivity credentials = app.open(EnrollmentRenewalCredentialsActivity.class);
        ((EditText) credentials.findViewById(R.id.renewal_one_time_password)).setText(code);
        credentials.findViewById(R.id.renewal_button_ok).performClick();
        // OK on the renewal code already finishes the settings screen.
        assertTrue(settings.isFinishing());
        app.answer(credentials);
        PinDialogActivity pin = app.open(PinDialogActivity.class);
        AppDriver.typePin(pin, PIN);
        app.answer(pin);
        SignEnrollmentRenewalTermsActivity terms = app.open(SignEnrollmentRenewalTermsActivity.class);
        // The terms text names the user whose certificates are renewed.
        assertEquals("Sign to renew the certificates of " + user + ".", text(terms, R.id.renewal_terms_text));
        terms.findViewById(R.id.btn_renewal_sign).performClick();
        app.answer(terms);
    }

    @Test
    public void renewalReplacesTheCertificates() throws Exception {
        enrolled("kees", "500600");
        List<X509Certificate> old = StandIns.ENROLLMENT.issuedCertificates("kees");
        // Registering kees a second time gives the code used for the renewal.
        StandIns.ENROLLMENT.register("kees", "700800");

        renewAndSignTheTerms("kees", "LOC700800");
        EnrollmentRenewalPasswordActivity password = app.open(EnrollmentRenewalPasswordActivity.class);
        ((EditText) password.findViewById(R.id.txt_renewal_password)).setText("renew2pass");
        password.findViewById(R.id.btn_renewal_password_ok).performClick();
        app.answer(password);

        // Four issued after renewal, two from enrolling and two new, so subList(2, 4) picks the
        // renewed pair.
        AppDriver.waitFor(() -> StandIns.ENROLLMENT.issuedCertificates("kees").size() == 4);
        List<X509Certificate> renewed = StandIns.ENROLLMENT.issuedCertificates("kees").subList(2, 4);
        AppDriver.waitFor(() -> new HashSet<>(AppDriver.storedCertificates("kees", 2)).equals(new HashSet<>(renewed)));
        // The first old certificate is no longer among those stored after renewal.
        assertFalse(AppDriver.storedCertificates("kees", 2).contains(old.get(0)));
        // The renewal password typed on the screen reached the server.
        assertEquals("renew2pass", StandIns.ENROLLMENT.renewalPassphrase("kees"));
        // A refresh fetches the user's requests with the new certificate.
        StandIns.SIGNING.addRequest("kees", "contract".getBytes(StandardCharsets.UTF_8),
                "as:sign?signatureFormat=pkcs1;hashAlgorithm=sha256;computeHash=true", "Sign the contract");
        AppDriver.waitFor(() -> app.main.findViewById(R.id.refresh_button).performClick());
        app.waitForRequests(1);
    }

    /** Renewal terms that the server sends in Base64 are signed as the text they encode. */
    @Test
    public void renewalTermsInBase64AreSignedDecoded() throws Exception {
        enrolled("bram", "510610");
        // A second registration whose renewal terms the server sends Base64 encoded.
        StandIns.ENROLLMENT.registerBase64Renewal("bram", "710810");

        renewAndSignTheTerms("bram", "LOC710810");
        // The server accepted the signature and asks the new renewal password.
        app.open(EnrollmentRenewalPasswordActivity.class);
    }

    /** Reset answered No goes back to the request list with the enrollment kept; Yes clears it. */
    @Test
    public void resetNoKeepsTheEnrollmentAndYesClearsIt() throws Exception {
        enrolled("lies", "900100");
        // Cleared so that the toast checked below is the one shown after answering No.
        ShadowToast.reset();
        answerReset(R.id.btn_message_no);
        AppDriver.waitFor(() -> ShadowToast.showedToast(app.main.getString(R.string.empty_requests)));
        // No leads back without any new screen being started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        AppDriver.storedCertificates("lies", 2);

        answerReset(R.id.btn_message_yes);

        // Yes clears the enrollment and opens the credentials form.
        EnrollmentCredentialsActivity form = app.open(EnrollmentCredentialsActivity.class);
        EnrollmentStorage storage = AppDriver.storage();
        assertNull(storage.getUsername());
        assertTrue(storage.getExtendedCertificates().isEmpty());
        // NONE: no authentication certificate is left after the reset.
        assertEquals("NONE", authenticationCertificate().getOutcome());
        // The form still offers the previous user's name.
        assertEquals("lies", text(form, R.id.user_identifier));
    }

    @Test
    public void addEnrollmentRunsASecondEnrollment() throws Exception {
        enrolled("mark", "110220");
        StandIns.ENROLLMENT.register("nina", "330440");

        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.btn_settings_add_enrollment).performClick();
        app.answer(settings);

        EnrollmentCredentialsActivity form = app.open(EnrollmentCredentialsActivity.class);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.btn_manual).performClick();
        EditText userField = form.findViewById(R.id.user_identifier);
        EditText otpField = form.findViewById(R.id.one_time_password);
        userField.setText("nina");
        userField.requestFocus();
        otpField.requestFocus();
        otpField.setText("LOC330440");
        form.findViewById(R.id.button_ok).performClick();
        app.answer(form);
        // The soft store already has a PIN, which the new keys are stored under.
        PinDialogActivity pin = app.open(PinDialogActivity.class);
        AppDriver.typePin(pin, PIN);
        app.answer(pin);

        // The new certificates join the stored enrollment, which keeps its user.
        AppDriver.waitFor(() -> StandIns.ENROLLMENT.issuedCertificates("nina").size() == 2);
        // Stored under mark: mark's two certificates and nina's two.
        List<X509Certificate> stored = AppDriver.storedCertificates("mark", 4);
        assertTrue(stored.containsAll(StandIns.ENROLLMENT.issuedCertificates("mark")));
        assertTrue(stored.containsAll(StandIns.ENROLLMENT.issuedCertificates("nina")));
    }

    /**
     * MissingIdentity comes only from the smart-card element, so the options screen cannot be
     * reached with the soft enrollment; the workflow method behind "disable temporarily" is run
     * directly, then the app is started again.
     */
    @Test
    public void temporarilyDisabledCertificateIsUsableAfterRestart() throws Exception {
        enrolled("olga", "550660");
        MethodResult found = authenticationCertificate();
        assertEquals("OK", found.getOutcome());
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("certificate", found.getResult("certificate"));
        // TemporaryDisableCertificate takes the certificate just found and marks it as not to be
        // used.
        assertEquals("OK", run(new TemporaryDisableCertificate(serviceLocator()), arguments).getOutcome());
        String alias = ((CertificateWithPrivateKeyReference) found.getResult("certificate")).getAlias();
        // The metadata flag is set, and the certificate is no longer found for authentication.
        assertTrue(metadata(alias).isDontUseTemporarely());
        assertEquals("NONE", authenticationCertificate().getOutcome());

        // Restart: a new app process state, the stored enrollment stays.
        app.close();
        // Clears the intents the old app started, so the new driver only sees the restart's
        // screens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        app = new AppDriver();
        app.start(new Intent(Intent.ACTION_MAIN));
        // With an enrollment stored, the start asks for the PIN instead of showing the credentials
        // form.
        PinDialogActivity pin = app.open(PinDialogActivity.class);
        // The flag is already cleared by the restart itself, before the PIN is typed.
        assertFalse(metadata(alias).isDontUseTemporarely());
        AppDriver.typePin(pin, PIN);
        app.answer(pin);
        app.waitForRequests(0);
        // After the PIN, the certificate is found for authentication again.
        assertEquals("OK", authenticationCertificate().getOutcome());
    }

    private static CertificateMetadata metadata(String alias) throws Exception {
        // Searches the stored metadata by alias; without a match the test fails with an
        // AssertionError.
        for (CertificateMetadata metadata : AppDriver.storage().retrieveEnrollmentData().getCertificateInfoList()) {
            if (metadata.getAlias().equals(alias)) {
                return metadata;
            }
        }
        throw new AssertionError("no metadata for " + alias);
    }
}
