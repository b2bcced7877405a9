/*
 * Asks for the password of a keychain being imported and returns it to the caller as an OK result
 * under PASSWORD. The fragment receives the import location, parsed from the enroll_import_path
 * extra, together with all the intent extras. While the screen runs, the STARTED preference is set
 * to 1. Pressing back sets it to 0, while returning a password leaves it as it is.
 */
package nl.fenrilix.mpki.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import butterknife.ButterKnife;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.fragment.ActionBarFragment;
import nl.fenrilix.mpki.gui.fragment.ActionBarViewModel;
import nl.fenrilix.mpki.gui.fragment.EnterPasswordForKeychainFragment;
import nl.fenrilix.mpki.util.AETSharedPreferencesUtil;

public class EnterPasswordForKeychainActivity extends BaseActivity implements EnterPasswordForKeychainFragment.Callback {

    public static final String PASSWORD = "password";
    /**
     * Preference key that onCreate sets to 1 and onBackPressed sets to 0.
     */
    public static final String STARTED = "EnterPasswordForKeychainActivity.started";

    private final Activity activity = this;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_container_with_toolbar);

        // The intent must carry extras that include enroll_import_path. The fragment object is
        // built on every creation but is added only the first time.
        EnterPasswordForKeychainFragment passwordFragment =
                EnterPasswordForKeychainFragment.instantiate(this, Uri.parse(getIntent().getExtras().getString("enroll_import_path")), getIntent().getExtras());

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment, passwordFragment)
                    .commit();
        }

        customizeActionBar((ActionBarFragment) getFragmentManager().findFragmentById(R.id.toolbar));

        // Runs on every onCreate, including recreation, so the flag reads 1 whenever this screen
        // has been created and back has not since been pressed.
        AETSharedPreferencesUtil.setIntegerSetting(STARTED, 1, getApplicationContext());

        ButterKnife.bind(this);
    }

    private void customizeActionBar(ActionBarFragment actionBarFragment) {
        ActionBarViewModel actionBarViewModel = actionBarFragment.getModel();
        actionBarViewModel.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
        actionBarViewModel.setBackButtonVisible(true);
        actionBarViewModel.setTitle(getString(R.string.import_keychain_password_title));
    }

    @Override
    public void onBackPressed() {
        // Default back finishes the activity first; the flag is then reset to 0.
        super.onBackPressed();

        AETSharedPreferencesUtil.setIntegerSetting(STARTED, 0, getApplicationContext());
    }

    @Override
    public void onEnterPassword(String password) {

        // The password is returned through the result intent. The STARTED flag is not changed on
        // this path.
        Intent result = new Intent();
        result.putExtra(PASSWORD, password);
        setResult(RESULT_OK, result);
        finish();
    }
}
