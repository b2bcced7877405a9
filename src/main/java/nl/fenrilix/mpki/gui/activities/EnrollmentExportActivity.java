/*
 * Exports the enrolled identity as a password-protected zip once the settings export fragment
 * hands over a password through onSaveExport. The zip is written to the public Downloads folder
 * and registered with DownloadManager. A chain of dialogs then follows: success, a question about
 * sharing, and then either a share chooser or a reminder about the file. Both final choices close
 * the current SettingsActivity, if there is one, and leave through onBackPressed. username and
 * environmentID come from intent extras and fall back to FlowUtil lookups at export time.
 */
package nl.fenrilix.mpki.gui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import butterknife.ButterKnife;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.flow.FlowUtil;
import nl.fenrilix.mpki.gui.fragment.ActionBarFragment;
import nl.fenrilix.mpki.gui.fragment.ActionBarViewModel;
import nl.fenrilix.mpki.gui.fragment.SettingsExportFragment;

public class EnrollmentExportActivity extends BaseActivity implements SettingsExportFragment.SettingsExportCallback {

    private SettingsExportFragment fragment = new SettingsExportFragment();
    private String username;
    private String environmentID;
    private String exportPassword;
    /**
     * Gives the anonymous dialog listeners a context for building further dialogs.
     */
    private final Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_with_toolbar);
        fragment.setArguments(getIntent().getExtras());
        // The fragment is added only on first creation; after a recreation the system restores the
        // one already in the container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        }
        ActionBarFragment action =
                (ActionBarFragment) getFragmentManager().findFragmentById(R.id.toolbar);
        customizeActionBar(action);
        ButterKnife.bind(this);
        username = getIntent().getStringExtra("username");
        environmentID = getIntent().getStringExtra("environmentID");
    }

    private void customizeActionBar(ActionBarFragment action) {
        ActionBarViewModel actionBarViewModel = action.getModel();
        actionBarViewModel.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
        actionBarViewModel.setBackButtonVisible(true);
        actionBarViewModel.setTitle(getString(R.string.settings_txt));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSaveExport(final String exportPassword) {
        this.exportPassword = exportPassword;
        try {
            // Any exception here leaves the value unset, and the check below turns a null into the
            // parameters-failure dialog.
            if (username == null) username = FlowUtil.getEnrolledUsername();
            if (environmentID == null) environmentID = FlowUtil.getEnvironmentPrefix();
        } catch (Exception e) {

        }
        if (username == null || environmentID == null || exportPassword == null) {
            new AlertDialog.Builder(activity).setTitle(getString(R.string.export_failed))
                    .setMessage(getString(R.string.export_failed_message_params))
                    .setPositiveButton(android.R.string.ok, null)
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
            return;
        }
        // Only an empty or null path leads to the failure dialog.
        String filePath = FlowUtil.exportEnrollment(username, this.exportPassword, environmentID,
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());
        if (filePath != null && !filePath.isEmpty()) {
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // Takes the part after the last slash. For example, "/sdcard/Download/x.zip" gives
            // "x.zip", and a path with no slash is used whole.
            String zipFileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            // Registers the existing file as a completed download so that it shows in the
            // Downloads list, with a notification.
            downloadManager.addCompletedDownload(
                    zipFileName,
                    "Exported enrollment",
                    false,
                    "application/zip",
                    filePath,
                    2950,
                    true);
            // The success message is formatted with both the zip file name and the export
            // password.
            String msg = String.format(getString(R.string.export_display_success), zipFileName, exportPassword);
            new AlertDialog.Builder(activity).setTitle(getString(R.string.export_info))
                    .setMessage(msg)
                    .setPositiveButton(R.string.btn_next, getSuccessBackupOnClickListener(filePath)).show();
        } else {
            new AlertDialog.Builder(activity).setTitle(getString(R.string.export_failed))
                    .setMessage(getString(R.string.export_failed_message))
                    .setPositiveButton(android.R.string.ok, null)
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    /**
     * The success dialog's button opens the share question. Yes leads to the share chooser, and No
     * leads to the reminder dialog.
     */
    private DialogInterface.OnClickListener getSuccessBackupOnClickListener(final String zipFilePath) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.export_share_question)
                        .setPositiveButton(R.string.yes, getShareOnClickListener(zipFilePath))
                        .setNegativeButton(R.string.no, exportRememberWarning)
                        .show();
            }
        };
    }

    private DialogInterface.OnClickListener getShareOnClickListener(final String zipFilePath) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void  onClick(DialogInterface dialogInterface, int i) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/zip");
                String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.export_email_subject));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.export_email_body));
                File file = new File(zipFilePath);
                // FileProvider turns the file into a content URI. The authority must match a
                // provider declared in the manifest, or getUriForFile throws.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider
                        .getUriForFile(getApplicationContext(), "nl.fenrilix.mpki.gui.provider", file));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.export_share_title)));
                // activeActivity is a static reference held by SettingsActivity, so it is checked
                // for null before it is closed.
                if (SettingsActivity.activeActivity != null) {
                    SettingsActivity.activeActivity.finish();
                }
                // The chooser is started first, and this screen then closes through its own back
                // handling.
                EnrollmentExportActivity.this.onBackPressed();
            }
        };
    }

    /**
     * Used as the No choice in the share question. It shows a reminder whose OK button closes the
     * settings screens just as sharing does.
     */
    private final DialogInterface.OnClickListener exportRememberWarning = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            new AlertDialog.Builder(activity).setMessage(R.string.export_file_remember)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (SettingsActivity.activeActivity != null) {
                        SettingsActivity.activeActivity.finish();
                    }
                    EnrollmentExportActivity.this.onBackPressed();
                }
            }).show();
        }
    };
}
