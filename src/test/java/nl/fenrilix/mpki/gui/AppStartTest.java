/*
 * Two Robolectric tests of app start. One walks a fresh install from the no-certificates message
 * to the credentials screen by feeding MainActivity an OK result. The other plants an unreadable
 * enrollment file and expects the error screen. Each waits in real time for the next started
 * activity while idling the main looper. setUp and tearDown reset the static flow state and
 * restore the uncaught exception handler.
 */
package nl.fenrilix.mpki.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import nl.fenrilix.mpki.Domain;
import nl.fenrilix.mpki.gui.activities.EnrollmentCredentialsActivity;
import nl.fenrilix.mpki.gui.activities.ErrorActivity;
import nl.fenrilix.mpki.gui.activities.ShowMessageActivity;
import nl.fenrilix.mpki.gui.flow.FlowUtil;

/**
 * The app starts: MainActivity inside AETApplication starts the workflow, which on a fresh install
 * reports that there is no certificate yet and then opens the enrollment credentials screen (the
 * result passes through AETApplication.handleResult); an error during the start reaches the error
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * How long (real time) to wait for the workflow's background threads.
     */
    private static final long TIMEOUT_MILLIS = 10000;

    /**
     * Saved before MainActivity installs its own handler, so tearDown can put it back.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Before
    public void setUp() {
        // MainActivity installs a handler that exits the JVM; the static flow state outlives a test.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Cleared before every test so that each one builds MainActivity with no flow started and
        // no domain.
        FlowUtil.hasFlowStarted = false;
        FlowUtil.domain = null;
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    @Test
    public void freshInstallReachesTheEnrollmentCredentialsScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Without an enrollment there is no certificate for authentication: the workflow says so
        // first, and after OK it asks for the enrollment credentials.
        Intent message = waitForStartedActivity();
        assertEquals(ShowMessageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(ShowMessageActivity.MessageType.SHOW_NO_CERTIFICATES_FOR_AUTHENTICATION_MESSAGE,
                message.getSerializableExtra("MESSAGE_TYPE"));
        // The result intent carries the same message type plus an OK button result, as the message
        // screen would return it.
        Intent ok = new Intent()
                .putExtra("MESSAGE_TYPE", ShowMessageActivity.MessageType.SHOW_NO_CERTIFICATES_FOR_AUTHENTICATION_MESSAGE)
                .putExtra("BUTTON_RESULT", ShowMessageActivity.MessageResult.OK);
        // Matched to the started request by its intent, this reaches MainActivity's result
        // handling as if the user had pressed OK.
        shadowOf(main).receiveResult(message, Activity.RESULT_OK, ok);

        Intent started = waitForStartedActivity();

        assertEquals(EnrollmentCredentialsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void errorDuringStartReachesTheErrorScreen() throws Exception {
        // A damaged enrollment store: the flow cannot read it while it builds the domain.
        Context context = RuntimeEnvironment.getApplication();
        // The file goes into the app's private directory named by Domain.KEYSTORE under Domain's
        // own file name, so the flow meets it on start.
        File store = new File(context.getDir(Domain.KEYSTORE, Context.MODE_PRIVATE), Domain.ENROLLMENT_STORAGE_FILE);
        try (FileOutputStream out = new FileOutputStream(store)) {
            out.write("not an enrollment store".getBytes(StandardCharsets.UTF_8));
        }

        // No handle is kept, because the test only watches which activity the failing flow starts.
        Robolectric.buildActivity(MainActivity.class).setup();

        Intent started = waitForStartedActivity();

        assertEquals(ErrorActivity.class.getName(), started.getComponent().getClassName());
        // Only the presence of a message is checked, not its wording.
        assertNotNull(started.getStringExtra("ERROR_MESSAGE"));
    }

    /**
     * Runs the main looper, while the flow works on its own threads, until an activity is started.
     */
    private Intent waitForStartedActivity() throws InterruptedException {
        // A wall-clock deadline, since the flow threads run in real time while the looper clock is
        // fake.
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // This call consumes the intent from the queue, so the second wait in the first test
            // sees only the activity started after OK.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity was started within " + TIMEOUT_MILLIS + " ms");
    }
}
