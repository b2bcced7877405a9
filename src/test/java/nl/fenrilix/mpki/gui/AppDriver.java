/*
 * A test helper that drives the app under Robolectric. The constructor clears static flow, link,
 * PIN cache, theme and click debounce state by reflection. After start builds MainActivity, each
 * step pairs open, which waits for the next started activity and builds it from that intent, with
 * answer, which hands that screen's result back to MainActivity. waitFor idles the main looper
 * against a real-time deadline so the workflow's own threads can progress, and the storage helpers
 * poll the running app through it. close restores the exception handler captured at construction.
 */
package nl.fenrilix.mpki.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import nl.fenrilix.mpki.Domain;
import nl.fenrilix.mpki.ExtendedCertificate;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.enrollment.EnrollmentStorage;
import nl.fenrilix.mpki.enrollment.EnrollmentStorageImpl;
import nl.fenrilix.mpki.gui.activities.EnrollmentCredentialsActivity;
import nl.fenrilix.mpki.gui.activities.EnterPinForSoftStorePinDialogActivity;
import nl.fenrilix.mpki.gui.activities.ShowMessageActivity;
import nl.fenrilix.mpki.gui.flow.FlowUtil;
import nl.fenrilix.mpki.gui.theme.ThemeManager;
import nl.fenrilix.mpki.gui.util.EnrollmentArguments;

/**
 * Drives the app as a user would: starts MainActivity inside AETApplication, opens each screen the
 * workflow starts, and hands the screen's result back to MainActivity, which passes it through
 * AETApplication to the waiting workflow method.
 */
final class AppDriver {

    /**
     * A separate limit for each waitFor call, so a chain of steps can take longer overall.
     */
    private static final long TIMEOUT_MILLIS = 20000;

    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Set by start; answer delivers results to it, so start must run before any answer.
     */
    MainActivity main;
    ActivityController<MainActivity> controller;
    /** The controller of the screen open() opened last, to stop, start or recreate it. */
    ActivityController<? extends Activity> screen;
    /**
     * The intent that open took last; answer passes it back so MainActivity can match the result
     * to its request.
     */
    private Intent started;

    AppDriver() throws Exception {
        // The flow state is static and outlives a test (as do the link arguments and the soft store's
        // PIN cache), and so is ButterKnife's click debounce.
        FlowUtil.hasFlowStarted = false;
        FlowUtil.domain = null;
        // Cleared by reflection, and null works as the target only because the field is static.
        Field configuration = FlowUtil.class.getDeclaredField("domainConfiguration");
        configuration.setAccessible(true);
        configuration.set(null, null);
        FlowUtil.setBackupPath(null);
        FlowUtil.setResetRequested(false);
        FlowUtil.setEnrollmentRequested(false);
        FlowUtil.setRenewalRequested(false);
        EnrollmentArguments.getInstance().deactivate();
        // Each name must be a static field of EnrollmentStorageImpl; if one is renamed,
        // getDeclaredField throws and every driver construction fails.
        for (String cache : new String[]{"cachedHashedPin", "cachedPin", "cachedIterationCount", "cachedSalt"}) {
            Field field = EnrollmentStorageImpl.class.getDeclaredField(cache);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The theme manager loads the theme file with its first context only, and a reset drops it.
        Field theme = ThemeManager.class.getDeclaredField("context");
        theme.setAccessible(true);
        // A null context makes ThemeManager load its theme file again with this test's
        // application.
        theme.set(ThemeManager.getInstance(), null);
        // Forces the static flag to true, in case a click in an earlier test left it false and it
        // would swallow the first click here.
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Starts the app with the launcher intent, or with the given VIEW intent. */
    MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        return main;
    }

    /** The enrollment storage of the running app, the one its workflow methods read and write. */
    static EnrollmentStorage storage() throws Exception {
        Field locator = Domain.class.getDeclaredField("serviceLocator");
        locator.setAccessible(true);
        // Polls until the workflow has built its Domain, then reads that object's private
        // serviceLocator field; returning null keeps waitFor polling.
        return ((ServiceLocator) waitFor(() -> FlowUtil.domain == null ? null : locator.get(FlowUtil.domain)))
                .getEnrollmentStorage();
    }

    /** Puts back the handler MainActivity replaces with one that exits the JVM. */
    void close() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /** Waits for the workflow to start a screen and opens it; the screen must be of the given class. */
    <T extends Activity> T open(Class<T> screen) throws Exception {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each open takes
        // exactly one started activity, in launch order.
        started = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(screen.getName(), started.getComponent().getClassName());
        this.screen = Robolectric.buildActivity(screen, started).setup();
        T activity = screen.cast(this.screen.get());
        // Robolectric's clock starts near 0, and some dialogs drop taps in the first second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /** Hands the result that the screen set back to MainActivity, as Android does when it finishes. */
    void answer(Activity screen) {
        // Idles first so that clicks already queued on the main looper have set the result before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Enrolls through the app's screens on a fresh install: the "no certificates" message, the
     * credentials form (manual choice), then the soft-store PIN. The user and code must be
     * registered at the enrollment stand-in.
     */
    void enroll(String user, String otp, String pin) throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        ShowMessageActivity message = open(ShowMessageActivity.class);
        message.findViewById(R.id.btn_message_ok).performClick();
        answer(message);
        EnrollmentCredentialsActivity form = open(EnrollmentCredentialsActivity.class);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.btn_manual).performClick();
        EditText userField = form.findViewById(R.id.user_identifier);
        EditText otpField = form.findViewById(R.id.one_time_password);
        userField.setText(user);
        userField.requestFocus();
        otpField.requestFocus();
        otpField.setText(otp);
        form.findViewById(R.id.button_ok).performClick();
        answer(form);
        EnterPinForSoftStorePinDialogActivity pinScreen = open(EnterPinForSoftStorePinDialogActivity.class);
        typePin(pinScreen, pin);
        answer(pinScreen);
    }

    /** Types digits on the PIN keypad and presses enter. */
    static void typePin(Activity screen, String digits) throws Exception {
        // KeyboardView's listener getter is protected, so it is reached by reflection and keys go
        // straight to the listener instead of through touch events.
        KeyboardView keyboard = screen.findViewById(R.id.keyboardview);
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard);
        for (char digit : digits.toCharArray()) {
            // A digit widens to its character code, e.g. '2' becomes 50, which is sent both as the
            // primary code and as the only key code.
            keys.onKey(digit, new int[]{digit});
        }
        keys.onKey(66, new int[]{66});
    }

    /** Runs the main looper, while the workflow works on its own threads, until the value is there. */
    static <V> V waitFor(Callable<V> value) throws Exception {
        // A wall-clock deadline, because the workflow threads run in real time while idleFor moves
        // only Robolectric's looper clock.
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            V result = value.call();
            // Null and Boolean.FALSE both mean not yet, so the callable may return a value or a
            // condition; anything else, even an empty list, ends the wait.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing came within " + TIMEOUT_MILLIS + " ms");
    }

    /** A consentid: link as an enrollment invitation carries it: URL-encoded Base64 of the fields. */
    static String consentLink(String user, String code) throws Exception {
        // For example, user u1 and code 42 give ui=u1&rc=42&ec=LOC before encoding, and NO_WRAP
        // keeps the Base64 on one line.
        String base64 = Base64.encodeToString(("ui=" + user + "&rc=" + code + "&ec=LOC").getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP);
        // URL encoding turns the Base64 characters '+', '/' and '=' into percent escapes.
        return "consentid://" + URLEncoder.encode(base64, "UTF-8");
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits until the app's storage holds the user with the given number of certificates. */
    static List<X509Certificate> storedCertificates(String user, int count) throws Exception {
        EnrollmentStorage storage = storage();
        // Cleared on every attempt, so after the wait it holds only the last complete read.
        List<X509Certificate> certificates = new ArrayList<>();
        waitFor(() -> {
            certificates.clear();
            try {
                for (ExtendedCertificate certificate : storage.getExtendedCertificates()) {
                    certificates.add(certificate.getCertificate());
                }
            } catch (RuntimeException e) {
                return false; // read while the app's own thread was still writing the keystore file
            }
            // Both the username and the exact count must match, so one certificate too many keeps
            // it waiting until the timeout.
            return user.equals(storage.getUsername()) && certificates.size() == count;
        });
        return certificates;
    }

    /** Waits until the workflow has fetched the signing requests and the list shows this many. */
    void waitForRequests(int count) throws Exception {
        // The fragment sets its adapter on the list view, not through setListAdapter.
        ListView list = ((ListFragment) main.getFragmentManager().findFragmentById(R.id.request_list)).getListView();
        // The Boolean result counts as done only when it is true.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }
}
