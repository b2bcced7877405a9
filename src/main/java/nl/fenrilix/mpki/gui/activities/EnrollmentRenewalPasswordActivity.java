/*
 * Shows the renewal password fragment and reports the outcome to the calling activity. The entered
 * password comes back as an OK result under EXTRA_PASSWORD. The result is CANCELED when the
 * fragment calls cancel, or when back is pressed with nothing on the fragment back stack. Intent
 * extras are passed unchanged as the fragment's arguments. The toolbar gets the primary colour, a
 * back button and the settings title.
 */
package nl.fenrilix.mpki.gui.activities;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import butterknife.ButterKnife;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.fragment.ActionBarFragment;
import nl.fenrilix.mpki.gui.fragment.ActionBarViewModel;
import nl.fenrilix.mpki.gui.fragment.EnrollmentRenewalPasswordFragment;

public class EnrollmentRenewalPasswordActivity extends BaseActivity implements EnrollmentRenewalPasswordFragment.RenewalPasswordCallback {

    private static final String TAG = "EnrollmentRenewalPasswordA";

    /**
     * Password
     */
    public static final String EXTRA_PASSWORD = "renewal_password";

    public static final String PASSWORD_ERROR = "passwordError";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_container_with_toolbar);

        // Shows the keyboard on entry so the password can be typed right away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Bundle extras = getIntent().getExtras();

        // On recreation the restored fragment is kept, and a new one is added only on first
        // creation.
        if (savedInstanceState == null) {
            final EnrollmentRenewalPasswordFragment passwordFragment =
                    EnrollmentRenewalPasswordFragment.instantiate(this, extras);

            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment, passwordFragment)
                    .commit();
        }

        ButterKnife.bind(this);
        customizeActionBar((ActionBarFragment) getFragmentManager().findFragmentById(R.id.toolbar));
    }

    private void customizeActionBar(ActionBarFragment actionBarFragment) {
        ActionBarViewModel actionBarViewModel = actionBarFragment.getModel();
        actionBarViewModel.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
        actionBarViewModel.setBackButtonVisible(true);
        actionBarViewModel.setTitle(getString(R.string.settings_txt));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onEnrollmentRenewalPasswordInfo(final String password) {

        Intent result = new Intent();

        result.putExtra(EXTRA_PASSWORD, password);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void cancel() {
        // An explicit CANCELED result lets the caller tell an aborted entry apart from a delivered
        // password.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();

        // Back first unwinds fragment transactions. For example, with one entry on the stack, the
        // first back pops it and the second returns CANCELED and closes the screen.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            // super is not called here, so the cancel result is always set before the activity
            // closes.
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
