package nl.fenrilix.mpki;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen of the app. It is an AppCompatActivity, so the support fragment manager and
 * the AppCompat theme (which the design widgets need) are available to every screen.
 */
public abstract class AETActivity extends AppCompatActivity {

    /**
     * Shows an error to the user.
     *
     * @param e the error to show
     */
    public abstract void showError(AETException e);
}
