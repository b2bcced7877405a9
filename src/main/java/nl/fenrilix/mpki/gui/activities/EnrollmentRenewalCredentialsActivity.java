/*
 * Hosts the renewal credentials fragment in a toolbar layout with the keyboard shown, and hands
 * the one-time password the fragment reports back to the caller as an OK result under EXTRA_OTP.
 * When the intent's enroll_import flag is true, the renewal code held by EnrollmentArguments is
 * added to the extras before they become the fragment's arguments. On success it also finishes any
 * SettingsActivity recorded in that class's static field. Back sets MainActivity's shared state to
 * LIST before the default back handling runs.
 */
package nl.fenrilix.mpki.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import butterknife.ButterKnife;

import nl.fenrilix.mpki.gui.MainActivity;
import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.fragment.ActionBarFragment;
import nl.fenrilix.mpki.gui.fragment.ActionBarViewModel;
import nl.fenrilix.mpki.gui.fragment.EnrollmentRenewalCredentialsFragment;
import nl.fenrilix.mpki.gui.util.EnrollmentArguments;

public class EnrollmentRenewalCredentialsActivity extends BaseActivity implements EnrollmentRenewalCredentialsFragment.EnrollmentRenewalCredentialsCallback {

    private static final String TAG = "EnrollmentRenewalCredentialsA";

    /**
     * Result extra key under which onEnrollmentRenewalCredentialsInfo returns the one-time
     * password to the calling activity.
     */
    public static final String EXTRA_OTP = "enroll_otp";

    public static final String CREDENTIALS_ERROR = "credentialsError";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_container_with_toolbar);

        // Asks for the soft keyboard to be visible when the screen opens, so the credentials field
        // can be typed into at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Bundle extras = getIntent().getExtras();

        // The renewal code is copied in only when the import flag is true. The same bundle object
        // is then passed to the fragment, so the fragment finds renewalCode among its arguments.
        if (getIntent().getBooleanExtra("enroll_import", false)) {
            extras.putString("renewalCode", EnrollmentArguments.getInstance().getRenewalCode());
        }

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation; replacing again would discard the restored state.
        if (savedInstanceState == null) {

            final EnrollmentRenewalCredentialsFragment credentialsFragment =
                    EnrollmentRenewalCredentialsFragment.instantiate(this, extras);

            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment, credentialsFragment)
                    .commit();
        }

        ButterKnife.bind(this);

       // The toolbar fragment lives in the layout set above, so this lookup must come after
       // setContentView.
       customizeActionBar((ActionBarFragment) getFragmentManager().findFragmentById(R.id.toolbar));
    }

    private void customizeActionBar(ActionBarFragment actionBarFragment) {
        ActionBarViewModel actionBarViewModel = actionBarFragment.getModel();
        actionBarViewModel.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
        actionBarViewModel.setBackButtonVisible(true);
        actionBarViewModel.setTitle(getString(R.string.renew));
    }

    @Override
    public void onEnrollmentRenewalCredentialsInfo(final String oneTimePassword) {

        // Closes the settings screen if one is recorded as active, so it does not stay behind this
        // screen once the result is delivered.
        if (SettingsActivity.activeActivity != null) {
            SettingsActivity.activeActivity.finish();
        }

        Intent result = new Intent();

        result.putExtra(EXTRA_OTP, oneTimePassword);
        setResult(RESULT_OK, result);
        finish();

    }

    @Override
    public void onBackPressed() {
        // MainActivity.instance must be non-null here. The state is changed before super, which
        // then finishes this activity without setting a result.
        MainActivity.instance.setState(MainActivity.MainActivityState.LIST);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
