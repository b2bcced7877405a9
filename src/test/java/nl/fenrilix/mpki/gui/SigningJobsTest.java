/*
 * Runs the app end to end under Robolectric through an AppDriver against the StandIns enrollment,
 * signing, push and message servers. Each test queues requests at StandIns.SIGNING, enrolls a new
 * user through the screens, acts on the request list and detail panel with simulated touches and
 * clicks, and then polls the signing server for the outcome it recorded. setUp starts all servers
 * before it registers the user and builds the driver, and tearDown closes the driver before it
 * stops the servers. The helpers touch, click and enterPin idle the main looper or wait on a
 * screen, so that posted UI work has run before the next step checks the result.
 */
package nl.fenrilix.mpki.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListFragment;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.fenrilix.mpki.gui.activities.BulkSigningRequestProgresssActivity;
import nl.fenrilix.mpki.gui.activities.ErrorActivity;
import nl.fenrilix.mpki.gui.activities.PinDialogActivity;
import nl.fenrilix.mpki.gui.fragment.RequestListFragment;
import nl.fenrilix.mpki.gui.push.PushIntentService;
import nl.fenrilix.mpki.gui.push.PushMessageReceiver;
import nl.fenrilix.mpki.gui.report.AndroidApplicationInfo;
import nl.fenrilix.mpki.gui.report.ExceptionReportImpl;
import nl.fenrilix.mpki.util.AETSharedPreferencesUtil;
import standin.MessageServer;
import standin.PushServer;
import standin.SigningServer.Outcome;
import standin.StandIns;

/**
 * Signing jobs, through the app's request list and detail screens and its workflow against the
 * stand-in signing, push and message servers.
 */
@RunWith(RobolectricTestRunner.class)
public class SigningJobsTest {

    /** A user per test: the enrollment stand-in renews a user who already holds certificates. */
    private static int users;

    private String user;
    /**
     * Chosen at enrollment and entered on every PIN screen; wrongPinShowsTheAttemptsLeft uses
     * "97531" as the wrong one.
     */
    private static final String PIN = "13579";
    /** PKCS#1 over the document bound to the signing certificate, which the app sends first. */
    private static final String PKCS1 = "as:sign?signatureFormat=pkcs1;hashAlgorithm=sha256;computeHash=true;provideCertificate=true";
    /**
     * A PKCS#7 profile with no hash or certificate options, so signPkcs1ThenPkcs7 covers a second
     * signature format.
     */
    private static final String PKCS7 = "as:sign?signatureFormat=pkcs7";

    /**
     * Tests that simulate a new start of the app replace this driver partway through, and tearDown
     * closes whichever one is current.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // The servers must be up first, because the next lines register the user with
        // StandIns.ENROLLMENT.
        StandIns.startAll();
        // The static counter keeps names apart within one run, and the last five digits of
        // nanoTime keep them apart across runs: for example, the third test of a run whose
        // nanoTime ends in 12345 gets "signer3x12345".
        user = "signer" + ++users + "x" + System.nanoTime() % 100000;
        // These digits are the ones that enrollAndList passes, after "LOC", to app.enroll.
        StandIns.ENROLLMENT.register(user, "424242");
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // app is null when setUp failed before it built the driver. Closing the app first means it
        // stops before its servers go away.
        if (app != null) {
            app.close();
        }
        StandIns.stopAll();
    }

    /** Puts in a document signing request and returns its MTID. */
    private String document(String text, String profile) {
        // The text serves both as the document bytes (UTF-8) and as the title the list row shows,
        // and row() matches on that title.
        return StandIns.SIGNING.addRequest(user, text.getBytes(StandardCharsets.UTF_8), profile, text);
    }

    /** Enrolls through the screens and waits until the request list shows the given number of rows. */
    private void enrollAndList(int rows) throws Exception {
        app.enroll(user, "LOC424242", PIN);
        // Waiting for the row count ensures the list has loaded from the signing server before a
        // test touches a row.
        app.waitForRequests(rows);
    }

    private ListFragment list() {
        // The main activity holds the request list under R.id.request_list;
        // selectSeveralAndSignThem casts it to RequestListFragment to read its state.
        return (ListFragment) app.main.getFragmentManager().findFragmentById(R.id.request_list);
    }


    /** The row of the request list that shows the text. */
    private View row(String text) throws Exception {
        // Each poll measures and lays out the list at a fixed 1080 by 1920 pixels, so that its
        // children reflect the current adapter data. Because a ListView creates views only for the
        // positions that fit, only rows inside that height can be found.
        ListView listView = list().getListView();
        return AppDriver.waitFor(() -> {
            listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            listView.layout(0, 0, 1080, 1920);
            for (int i = 0; i < listView.getChildCount(); i++) {
                View child = listView.getChildAt(i);
                // The match is exact and case-sensitive on the title, so "Contract A" does not
                // match "Contract A2". When no child matches, the lambda returns null and waitFor
                // polls again.
                if (text.equals(((TextView) child.findViewById(R.id.signrequest_title)).getText().toString())) {
                    return child;
                }
            }
            return null;
        });
    }

    /** Touches a row as a finger does: a tap, or a press held past the row's long-press time. */
    private static void touch(View row, boolean hold) throws Exception {
        // Both events carry the same down time, so they form one gesture; the point (1,1) lies
        // inside the row.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        if (hold) {
            // The row's timer runs on a real thread and posts the long press to the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            Thread.sleep(700);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // By the time the up arrives after a hold, the long press has already been handled.
        // Without a hold, the quick down and up pair is a tap.
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Running the looper here lets the click or long-press handling finish before the caller
        // looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the main screen (detail panel, list bar or toolbar). */
    private void click(int id) {
        View button = app.main.findViewById(id);
        // If the id is not on the current main screen, the test fails here with a clear assertion.
        assertNotNull(button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the PIN screen the workflow opens. */
    private PinDialogActivity enterPin(String pin) throws Exception {
        PinDialogActivity screen = app.open(PinDialogActivity.class);
        AppDriver.typePin(screen, pin);
        // The screen is returned so that a caller can inspect it after the answer.
        app.answer(screen);
        return screen;
    }

    private static void waitForOutcome(String mtid, Outcome outcome) throws Exception {
        try {
            // On timeout, the AssertionError from waitFor is rethrown with the request's current
            // outcome and the server's detail, so a failure shows where the request actually ended
            // up.
            AppDriver.waitFor(() -> StandIns.SIGNING.outcome(mtid) == outcome);
        } catch (AssertionError e) {
            throw new AssertionError(mtid + " is " + StandIns.SIGNING.outcome(mtid) + " (" + StandIns.SIGNING.detail(mtid)
                    + "), not " + outcome, e);
        }
    }

    /**
     * After enrollment the push token is registered and the pending requests are listed; a push
     * while the app runs refreshes the list.
     */
    @Test
    public void enrollmentRegistersPushTokenListsRequestsAndPushRefreshes() throws Exception {
        document("Contract A", PKCS1);
        StandIns.SIGNING.addRequest(user, "challenge".getBytes(StandardCharsets.UTF_8), "as:authenticate", "Log in");
        // The authentication request also counts as a row, so two rows are expected.
        enrollAndList(2);

        List<PushServer.Registration> registrations = new ArrayList<>();
        // Only registrations for this test's user count.
        for (PushServer.Registration registration : StandIns.PUSH.registrations()) {
            if (user.equals(registration.getUser())) {
                registrations.add(registration);
            }
        }
        // Exactly one registration means enrollment registered the token once.
        assertEquals(1, registrations.size());
        // The token that the app stored must be the same one the push server received.
        assertEquals(AppDriver.storage().retrievePushToken(), registrations.get(0).getDeviceRegistrationId());
        assertEquals(2, StandIns.SIGNING.pending(user).size());
        assertNotNull(row("Contract A"));

        // This request is added after the list is shown, so only the push can make its row appear.
        document("Contract B", PKCS1);
        PushMessageReceiver receiver = Robolectric.buildService(PushMessageReceiver.class).create().get();
        // The receiver is called directly, with the request URL under the "message" key of the
        // data.
        receiver.onMessageReceived(new RemoteMessage("sender", "push-1",
                Collections.singletonMap("message", "https://localhost/requests")));
        // A third row proves that the push made the app fetch the list again.
        app.waitForRequests(3);
        assertNotNull(row("Contract B"));
    }

    /**
     * A push while the app is in the background posts one notification, however often it comes;
     * its tap brings the running app forward, and the new request is signed with one PIN entry.
     */
    @Test
    public void pushInTheBackgroundNotifiesOnceAndItsTapSignsWithOnePin() throws Exception {
        document("Contract A", PKCS1);
        enrollAndList(1);
        // Home: the window loses focus, and the app is paused and stopped.
        app.controller.windowFocusChanged(false).pause().stop();

        String mtid = document("Contract B", PKCS1);
        PushMessageReceiver receiver = Robolectric.buildService(PushMessageReceiver.class).create().get();
        RemoteMessage push = new RemoteMessage("sender", "push-2", Collections.singletonMap("message", "https://localhost/requests"));
        receiver.onMessageReceived(push);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The intent saved in the notification's PendingIntent is what a tap would deliver.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(PushIntentService.NOTIFICATION_ID).contentIntent).getSavedIntent();
        // The tap cancels the notification; the same push delivered again posts none.
        notifications.cancelAll();
        // This is the same RemoteMessage with the same message id, "push-2", delivered a second
        // time.
        receiver.onMessageReceived(push);
        // A count of 0 after cancelAll shows that the repeat did not post a second notification.
        assertEquals(0, shadowOf(notifications).size());

        // Android hands an intent for the top activity to the running MainActivity.
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // restart and resume mirror the return from the background, and newIntent hands the tap to
        // the existing activity instead of building a new one.
        app.controller.restart().newIntent(tap).resume().windowFocusChanged(true);
        app.waitForRequests(2);
        touch(row("Contract B"), false);
        click(R.id.details_sign);
        // Only one PIN screen is answered, and the outcome must still reach SIGNED.
        enterPin(PIN);
        waitForOutcome(mtid, Outcome.SIGNED);
    }

    /**
     * Opens a PKCS#1 request from the list and signs it, then the PKCS#7 request that the list
     * opens directly once it is the only one: the server verifies both signatures.
     */
    @Test
    public void signPkcs1ThenPkcs7() throws Exception {
        String pkcs1 = document("Contract PKCS1", PKCS1);
        String pkcs7 = document("Contract PKCS7", PKCS7);
        enrollAndList(2);

        // After enrollment, this test answers no PIN screen before signing.
        touch(row("Contract PKCS1"), false);
        click(R.id.details_sign);
        waitForOutcome(pkcs1, Outcome.SIGNED);

        // One request left: the list opens it in the detail panel.
        app.waitForRequests(1);
        // There is no touch here, because the detail panel already shows the only remaining
        // request.
        click(R.id.details_sign);
        waitForOutcome(pkcs7, Outcome.SIGNED);
    }

    /** The only request opens in the detail panel; Reject is recorded at the server. */
    @Test
    public void rejectRequest() throws Exception {
        String mtid = document("Contract to refuse", PKCS1);
        enrollAndList(1);

        // The only request is already open, so Reject applies to it.
        click(R.id.details_reject);
        waitForOutcome(mtid, Outcome.REJECTED);
    }

    /**
     * A long press selects a document, select all adds the other documents (not the
     * authentication request), and the bar's Sign signs them all.
     */
    @Test
    public void selectSeveralAndSignThem() throws Exception {
        List<String> documents = new ArrayList<>();
        for (String name : new String[]{"Invoice 1", "Invoice 2", "Invoice 3"}) {
            documents.add(document(name, PKCS1));
        }
        String authentication = StandIns.SIGNING.addRequest(user, "challenge".getBytes(StandardCharsets.UTF_8),
                "as:authenticate", "Log in");
        enrollAndList(4);

        // Holding a document row switches the list into MULTI_SELECT with that row selected.
        touch(row("Invoice 2"), true);
        RequestListFragment list = (RequestListFragment) list();
        assertEquals(RequestListFragment.RequestListState.MULTI_SELECT, list.getState());
        // The dimmed authentication row's view, recycled by the list for a document, is opaque again.
        ListView listView = list.getListView();
        View dimmed = row("Log in");
        // The looper's clock runs ahead by a second so that any posted or timed alpha change has
        // taken effect before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.5f, dimmed.getAlpha(), 0.01f);
        // This binds the Invoice 1 position into the dimmed view as a recycled convertView, and
        // the check that follows shows that getView sets alpha back to 1.
        listView.getAdapter().getView(listView.getPositionForView(row("Invoice 1")), dimmed, listView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1.0f, dimmed.getAlpha(), 0.01f);
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        // Select all adds the other documents to Invoice 2, which is already selected.
        click(R.id.select_all_button);
        click(R.id.multi_sign);
        for (String mtid : documents) {
            waitForOutcome(mtid, Outcome.SIGNED);
        }
        // The authentication request stays PENDING because select all left it out of the batch.
        assertEquals(Outcome.PENDING, StandIns.SIGNING.outcome(authentication));
    }

    /** An authentication request is authorized from its detail panel; the server checks the signed hash. */
    @Test
    public void authenticate() throws Exception {
        String mtid = StandIns.SIGNING.addRequest(user, "challenge".getBytes(StandardCharsets.UTF_8),
                "as:authenticate", "Log in to the portal");
        enrollAndList(1);

        // On an authentication request, the detail panel's sign button authorizes it.
        click(R.id.details_sign);
        waitForOutcome(mtid, Outcome.SIGNED);
    }

    /**
     * A request whose profile names the shipped brand (kade) draws its row in the brand's colour;
     * one without a brand, or with an empty one, in white.
     */
    @Test
    public void brandedRequestRowShowsTheBrandColour() throws Exception {
        // ";brand=kade" is appended to the PKCS#1 profile, and the third request carries ";brand="
        // with an empty value.
        document("Branded contract", PKCS1 + ";brand=kade");
        document("Plain contract", PKCS1);
        document("Empty brand contract", PKCS1 + ";brand=");
        enrollAndList(3);

        // The branded row expects this exact colour, while the plain row and the empty-brand row
        // both expect white.
        assertEquals(Color.rgb(225, 240, 250), ((ColorDrawable) row("Branded contract").getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) row("Plain contract").getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) row("Empty brand contract").getBackground()).getColor());
    }

    /** A bulk signing session starts, runs, and is stopped from its progress screen. */
    @Test
    public void bulkSigningSessionRunsAndIsStopped() throws Exception {
        List<byte[]> documents = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            documents.add(("Bulk document " + i).getBytes(StandardCharsets.UTF_8));
        }
        // All ten documents travel in one bulk request, whose profile starts a bulk signing
        // session.
        String start = StandIns.SIGNING.addBulkRequest(user, "as:bulksignstart?signatureFormat=pkcs1;hashAlgorithm=sha256",
                "Sign ten documents", documents);
        enrollAndList(1);

        click(R.id.details_sign);
        // After sign, the app shows the progress screen, and app.open waits for it.
        BulkSigningRequestProgresssActivity progress = app.open(BulkSigningRequestProgresssActivity.class);
        // By the time the progress screen shows, the server has already recorded the session as
        // STARTED.
        assertEquals(Outcome.STARTED, StandIns.SIGNING.outcome(start));
        progress.findViewById(R.id.button_stop).performClick();
        // The progress screen is answered after stop so that the workflow can finish, and the
        // server then records STOPPED.
        app.answer(progress);
        waitForOutcome(start, Outcome.STOPPED);
    }

    /**
     * A new start of the app asks for the PIN: a wrong PIN makes the PIN screen say so, and the
     * right one opens the request list.
     */
    @Test
    public void wrongPinShowsTheAttemptsLeft() throws Exception {
        document("Contract", PKCS1);
        enrollAndList(1);

        // A new start of the app asks for the authentication PIN again.
        app.close();
        // A new AppDriver started with ACTION_MAIN acts as a fresh launch of the same
        // installation, and that launch asks for the PIN.
        app = new AppDriver();
        app.start(new Intent(Intent.ACTION_MAIN));
        // "97531" is not the enrolled PIN, so this attempt fails.
        enterPin("97531");
        // After the wrong PIN, the workflow opens the PIN screen again, and its txt_pinstate shows
        // R.string.incorrect_password.
        PinDialogActivity again = app.open(PinDialogActivity.class);
        assertEquals(again.getString(R.string.incorrect_password),
                ((TextView) again.findViewById(R.id.txt_pinstate)).getText().toString());
        AppDriver.typePin(again, PIN);
        app.answer(again);
        app.waitForRequests(1);
    }

    /**
     * A report that could not be sent is kept; on the next start of the app (a new process: no flow
     * configuration yet) it reaches the message server and is removed. A signing error shown to
     * the user is reported too.
     */
    @Test
    public void errorsAreReportedToTheMessageServer() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The guid marks this installation's reports, and reportsOf filters on it.
        String guid = new AndroidApplicationInfo(context).getGuid();
        String stored = new ExceptionReportImpl(new AndroidApplicationInfo(context),
                new IllegalStateException("stored crash")).getMessage();
        // A report is stored under "UncaughtException", as if an earlier run had failed to send
        // it.
        AETSharedPreferencesUtil.setStringSetting("UncaughtException", stored, context);
        // The app does not sign the pkcs9 format, so this request later ends on ErrorActivity.
        document("Contract in an unknown format", "as:sign?signatureFormat=pkcs9");
        // With the message server down during the first start, the stored report cannot be
        // delivered.
        StandIns.MESSAGE.stop();
        enrollAndList(1);
        // The server was down: the report stays stored for the next start.
        assertEquals(stored, AETSharedPreferencesUtil.getStringSetting("UncaughtException", context));

        StandIns.MESSAGE.start();
        app.close();
        app = new AppDriver();
        app.start(new Intent(Intent.ACTION_MAIN));
        // The setting turns null only once the report has been sent and removed on the second
        // start.
        AppDriver.waitFor(() -> AETSharedPreferencesUtil.getStringSetting("UncaughtException", context) == null);
        List<MessageServer.Report> reports = reportsOf(guid);
        // Only the stored crash has arrived so far; the signing error is reported later.
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).getXml().contains("stored crash"));

        // A request the app can't sign ends on the error screen, and its error is reported.
        enterPin(PIN);
        app.waitForRequests(1);
        click(R.id.details_sign);
        app.open(ErrorActivity.class);
        // The second report from this installation is the signing error.
        assertEquals(2, reportsOf(guid).size());
    }

    /** The reports the message server got from this installation. */
    private static List<MessageServer.Report> reportsOf(String guid) {
        List<MessageServer.Report> reports = new ArrayList<>();
        // The message server holds every report it received, so filtering on the guid keeps only
        // this installation's reports.
        for (MessageServer.Report report : StandIns.MESSAGE.reports()) {
            if (guid.equals(report.getGuid())) {
                reports.add(report);
            }
        }
        return reports;
    }
}
