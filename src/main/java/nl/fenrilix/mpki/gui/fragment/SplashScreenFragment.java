/*
 * Shows the splash overlay and the progress texts of the workflow. The ProgressIndicator methods
 * can be called from any thread and each posts its work to a Handler on the main looper. Posts run
 * in the order they were made, so start, update and dismiss take effect in the order they were
 * called. show and hide act on the view directly. The view fields are filled in onCreateView, so
 * every path that touches a view needs the view to exist first.
 */
package nl.fenrilix.mpki.gui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.fenrilix.mpki.ProgressIndicator;
import nl.fenrilix.mpki.gui.R;

/**
 * The splash screen over the main screen, which also shows the progress of the workflow. The
 * workflow calls the ProgressIndicator methods from its own threads, so they post to the UI
 * thread.
 */
public class SplashScreenFragment extends Fragment implements ProgressIndicator {

    private static final String LOG = SplashScreenFragment.class.getSimpleName();

    /**
     * Bound to the main looper, so everything posted here runs on the UI thread no matter which
     * thread posts it.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Package-private so ButterKnife.bind in onCreateView can fill them.
     */
    ViewGroup splashScreen;
    ProgressBar progressBar;
    private TextView message;

    /**
     * Kept for the texts, so progress can be reported while the fragment is detached.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash_screen, container, false);
        // Binds splashScreen and progressBar. message is looked up by hand on the next line.
        ButterKnife.bind(this, view);
        message = view.findViewById(R.id.splash_message);
        // The application context outlives the activity, so the string lookups below do not depend
        // on the fragment staying attached.
        context = inflater.getContext().getApplicationContext();
        return view;
    }

    /**
     * Shows the splash screen. UI thread only.
     */
    public void show() {
        splashScreen.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the splash screen. UI thread only.
     */
    public void hide() {
        splashScreen.setVisibility(View.GONE);
    }

    @Override
    public void start() {
        Log.d(LOG, "Progress Start");
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    @Override
    public void dismiss() {
        Log.d(LOG, "Progress Dismiss");
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    @Override
    public void update(final String text) {
        // The text is logged on the calling thread at once, before the post runs.
        Log.d(LOG, text);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                message.setText(text);
            }
        });
    }

    @Override
    public void updateEnrollmentStart() {
        // The string is read on the calling thread and only setting the text is posted.
        update(context.getString(R.string.start_enrollment));
    }

    @Override
    public void updateEnrollmentCommunicating() {
        update(context.getString(R.string.communicating_enrollment));
    }

    @Override
    public void updateGetRequests() {
        update(context.getString(R.string.fetching_requests));
    }

    @Override
    public void updateEnrollmentHandlingCommands() {
        update(context.getString(R.string.commands_enrollmentt));
    }
}
