/*
 * Settings screen host that turns SettingsFragment choices into results or into follow-up screens.
 * Add enrollment and reset return OK with a code under SETTINGS_RESULT. Support opens a web page
 * and returns CANCELED. Export stores the username and environment ID, then starts
 * EnrollmentExportActivity, either at once or after the write-storage permission is granted.
 * Renewal is passed to the application's activity. Each created instance records itself in the
 * static activeActivity, so other screens can finish it.
 */
package nl.fenrilix.mpki.gui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import butterknife.ButterKnife;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.flow.FlowUtil;
import nl.fenrilix.mpki.gui.fragment.ActionBarFragment;
import nl.fenrilix.mpki.gui.fragment.ActionBarViewModel;
import nl.fenrilix.mpki.gui.fragment.SettingsFragment;

public class SettingsActivity extends BaseActivity implements SettingsFragment.SettingsSelectionListener {

    /**
     * Result extra key, read by callers such as ErrorActivity, which compare its int value against
     * their own codes.
     */
    public static final String SETTINGS_RESULT = "settings_result";

    /**
     * Value 1, the same as ErrorActivity.RESET, which is why a reset passes through ErrorActivity
     * unchanged.
     */
    public static final int RESET_APPLICATION = 1;

    public static final int ADD_ENROLLMENT = 2;
    public static final int EXPORT_ENROLLMENT = 3;
    public static final int RENEW_ENROLLMENT = 4;

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on this code
     * and ignores any other.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_STORAGE = 200;

    private SettingsFragment fragment = new SettingsFragment();

    /**
     * Assigned on every onCreate, so it refers to the most recently created instance.
     * EnrollmentRenewalCredentialsActivity finishes it when it is non-null.
     */
    public static SettingsActivity activeActivity;

    /**
     * Kept on the activity so the permission callback can start the export with the same values
     * after an asynchronous grant.
     */
    private String username;
    private String environmentID;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_container_with_toolbar);

        // The extras become the fragment's arguments before the fragment is attached.
        fragment.setArguments(getIntent().getExtras());

        activeActivity = this;

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment, fragment)
                    .commit();
        }

        customizeActionBar((ActionBarFragment) getFragmentManager().findFragmentById(R.id.toolbar));

        ButterKnife.bind(this);
    }

    private void customizeActionBar(ActionBarFragment actionBarFragment) {
        ActionBarViewModel viewModel = actionBarFragment.getModel();
        viewModel.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
        viewModel.setBackButtonVisible(true);
        viewModel.setTitle(getString(R.string.settings_txt));
    }


    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();

        // Back unwinds fragment transactions first and leaves the activity only when the stack is
        // empty. In that case no result is set here.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onAddEnrollment() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(SETTINGS_RESULT, ADD_ENROLLMENT);

        setResult(RESULT_OK, resultIntent);

        finish();
    }

    @Override
    public void onResetApplication() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(SETTINGS_RESULT, RESET_APPLICATION);

        setResult(RESULT_OK, resultIntent);

        finish();
    }

    @Override
    public void onStartSupport() {
        Uri uri = Uri.parse("http://www.vendor.example/support");

        // click on the "Get support" button for show the support url
        startActivity(new Intent(Intent.ACTION_VIEW, uri));

        // CANCELED tells the caller that no settings action is needed. This screen closes while
        // the page opens.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onExportEnrollment(String username, String environmentID) {
        this.username = username;
        this.environmentID = environmentID;

        // Stores the values first, because the export may only start later in the permission
        // callback.
        startExportOrRequestPermission();
    }

    @Override
    public void onRenewEnrollment() {
        // This screen sets no result and does not finish; the renewal is handled by the activity
        // the application object returns.
        getAetApplication().getActivity().renewEnrollment();
    }

    private void startExportOrRequestPermission() {
        // The permission is requested only when it is denied and FlowUtil's version check returns
        // true. Otherwise the export starts at once, for example on a device where that check
        // returns false.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) && FlowUtil.checkAndroidVerGreaterThan6()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_STORAGE);
        } else {
            Intent intent = new Intent(this, EnrollmentExportActivity.class);
            intent.putExtra("username", username);
            intent.putExtra("environmentID", environmentID);
            // With CLEAR_TOP and SINGLE_TOP, an export activity already in the task is reused and
            // the activities above it are cleared. The start after a grant in
            // onRequestPermissionsResult uses no flags.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);
            // The export screen slides in from the right while this one fades out.
            overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
        }
    }

    /**
     * Callback after permission requested.
     * @param requestCode int
     * @param permissions Array of String
     * @param grantResults Array of int
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Write storage is the only permission requested with this code, so its first
                    // grant result decides the outcome. The export then uses the username and ID
                    // stored before the request.
                    Intent intent = new Intent(this, EnrollmentExportActivity.class);
                    intent.putExtra("username", username);
                    intent.putExtra("environmentID", environmentID);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
                }
                else {
                    // Shown when the permission is denied or the request is cancelled with empty
                    // arrays. The Ok button only dismisses the dialog, and the user stays on
                    // settings.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                    builder.setMessage(R.string.export_permission_denied)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).create();
                    builder.show();
                }
                return;
            }
        }
    }
}
