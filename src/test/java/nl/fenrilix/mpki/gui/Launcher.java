/*
 * Runs the app once outside the test suite and reports where it ends up. It starts the StandIns
 * servers with users and requests from system properties and builds MainActivity with a launcher
 * or view intent. It then alternates main-looper time with real waiting, while followScreens keeps
 * a stack of the screens the app opened. The screens and their intents sit in two deques that are
 * pushed and popped together, so a finished screen's result goes back with the intent that started
 * it. When time runs out, it prints the top screen's visible texts, any showing dialog and the
 * latest toast, and saves a screenshot.
 */
package nl.fenrilix.mpki.gui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import standin.StandIns;

/**
 * Starts the app the way this machine can: the stand-in servers from stubs/, then MainActivity
 * inside AETApplication under Robolectric, optionally with a VIEW intent (-Dlaunch.data=a
 * consentid:/content: URI or a file path). It runs the main looper until the screen settles,
 * follows the screens the workflow opens, then prints the activity showing and its visible texts
 * and writes a screenshot to target/screen.png. Not a test: the default test run leaves it out.
 * <pre>mvn -B -ntp test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false [-Dlaunch.data=URI|FILE]
 *     [-Dlaunch.register=user:code,...] [-Dlaunch.request=user:text,...]</pre>
 * -Dlaunch.seconds sets how long (real time) the screen gets to settle (default 5).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private static final String SCREENSHOT = "target/screen.png";

    @Test
    public void launch() throws Exception {
        // Kept so that the handler in place before the launch is put back at the end, whatever was
        // set in between.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        startStandIns();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        String data = System.getProperty("launch.data");
        if (data != null && !data.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW);
            // Text starting with a URI scheme (a letter, then letters, digits, plus, dot or minus,
            // then a colon) is parsed as a URI unless a file of that name exists; anything else,
            // such as invitation.cid, becomes a file URI of its absolute path.
            intent.setData(data.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") && !new File(data).exists()
                    ? Uri.parse(data) : Uri.fromFile(new File(data).getAbsoluteFile()));
        } else {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        System.out.println("Launching " + intent);

        // The screens on top of each other, and the intents they were started with.
        Deque<Activity> screens = new ArrayDeque<>();
        Deque<Intent> intents = new ArrayDeque<>();
        // setup takes MainActivity through create, start and resume before the loop begins.
        screens.push(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
        intents.push(intent);

        // launch.seconds counts in seconds; the default of 5 puts the end 5,000 ms of wall-clock
        // time from now.
        long end = System.currentTimeMillis() + Long.getLong("launch.seconds", 5) * 1000;
        while (System.currentTimeMillis() < end) {
            // Each round moves the main looper 100 ms forward and opens or closes screens. It then
            // sleeps 50 ms of real time so work on other threads, such as calls to the servers,
            // can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            followScreens(screens, intents);
            Thread.sleep(50);
        }
        // A last idle runs any task still due before the result is read.
        shadowOf(Looper.getMainLooper()).idle();

        Activity top = screens.peek();
        System.out.println("==== Showing: " + top.getClass().getName());
        System.out.println("==== Visible texts:");
        printTexts(top.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may belong to an earlier screen, so it is printed only while it still
        // shows.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("==== Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("==== Latest toast: " + ShadowToast.getTextOfLatestToast());
        }
        screenshot(top);

        StandIns.stopAll();
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /**
     * Builds the screens the top screen started, and hands the results of finished screens back.
     */
    private static void followScreens(Deque<Activity> screens, Deque<Intent> intents) {
        // The bottom screen, MainActivity, is never popped, even when it finishes.
        while (screens.size() > 1 && screens.peek().isFinishing()) {
            Activity finished = screens.pop();
            Intent request = intents.pop();
            ShadowActivity result = shadowOf(finished);
            System.out.println("Closed " + finished.getClass().getSimpleName() + " with result " + result.getResultCode());
            // receiveResult is given the intent that started the finished screen, so the result
            // can be matched with the caller's request.
            shadowOf(screens.peek()).receiveResult(request, result.getResultCode(), result.getResultIntent());
        }
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Implicit intents, such as a document picker, and other packages' screens cannot be
            // built here, so they are only logged.
            if (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                System.out.println("Started outside the app: " + next);
                continue;
            }
            System.out.println("Opened " + next.getComponent().getClassName());
            try {
                // A class that is not an Activity makes asSubclass throw a ClassCastException,
                // which is not caught here.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.push(Robolectric.buildActivity(type, next).setup().get());
                intents.push(next);
            } catch (ClassNotFoundException e) {
                System.out.println("No such screen: " + e.getMessage());
            }
        }
    }

    /**
     * Starts the stand-in servers of stubs/, registers the users of -Dlaunch.register=user:code,...
     * at the enrollment stand-in and puts the documents of -Dlaunch.request=user:text,... in as
     * PKCS#1 signing requests at the signing stand-in.
     */
    private static void startStandIns() throws Exception {
        StandIns.startAll();
        // With the property absent, the split gives one empty entry, which has no colon and is
        // skipped; alice:123456,bob:654321 registers two users.
        for (String entry : System.getProperty("launch.register", "").split(",")) {
            // The limit of 2 splits at the first colon only, so a code or a text may itself
            // contain colons.
            String[] userCode = entry.split(":", 2);
            if (userCode.length == 2) {
                StandIns.ENROLLMENT.register(userCode[0], userCode[1]);
                System.out.println("Registered " + userCode[0] + " with code " + userCode[1]);
            }
        }
        for (String entry : System.getProperty("launch.request", "").split(",")) {
            String[] userText = entry.split(":", 2);
            if (userText.length == 2) {
                // The text serves both as the bytes of the document to sign and as the message
                // shown with the request.
                StandIns.SIGNING.addRequest(userText[0], userText[1].getBytes(StandardCharsets.UTF_8),
                        "as:sign?signatureFormat=pkcs1;hashAlgorithm=sha256;computeHash=true", userText[1]);
                System.out.println("Signing request for " + userText[0] + ": " + userText[1]);
            }
        }
    }

    private static void printTexts(View view) {
        // Left out: hidden views and views moved out of their parents' bounds (e.g. slid away).
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // TextViews with empty text are passed over, but a ViewGroup's children are still walked
        // below.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that was never laid out has no size. It is measured to the display instead:
        // 720 by 1280 pixels for the configured 360 by 640 dp at xhdpi.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            int height = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(SCREENSHOT);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("==== Screenshot: " + file.getAbsolutePath());
    }
}
