package nl.fenrilix.mpki.gui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import butterknife.ButterKnife;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCallback;
import nl.fenrilix.mpki.ProgressIndicator;
import nl.fenrilix.mpki.gui.activities.BaseActivity;
import nl.fenrilix.mpki.gui.activities.ErrorActivity;
import nl.fenrilix.mpki.gui.activities.SettingsActivity;
import nl.fenrilix.mpki.gui.activities.callbacks.MultipleRequestCallback;
import nl.fenrilix.mpki.gui.activities.callbacks.RefreshRequestCallback;
import nl.fenrilix.mpki.gui.activities.callbacks.RenewalFailedCallback;
import nl.fenrilix.mpki.gui.activities.callbacks.SigningFailedCallback;
import nl.fenrilix.mpki.gui.flow.FlowUtil;
import nl.fenrilix.mpki.gui.fragment.ActionBarFragment;
import nl.fenrilix.mpki.gui.fragment.ActionBarViewModel;
import nl.fenrilix.mpki.gui.fragment.RequestDetailFragment;
import nl.fenrilix.mpki.gui.fragment.RequestList.RequestRow;
import nl.fenrilix.mpki.gui.fragment.RequestListFragment;
import nl.fenrilix.mpki.gui.fragment.SplashScreenFragment;
import nl.fenrilix.mpki.gui.parcelable.InquiryDetails;
import nl.fenrilix.mpki.gui.report.AndroidApplicationInfo;
import nl.fenrilix.mpki.gui.report.ExceptionReportImpl;
import nl.fenrilix.mpki.gui.theme.ThemeManager;
import nl.fenrilix.mpki.gui.util.AETExceptionToMessageMapper;
import nl.fenrilix.mpki.gui.util.EnrollmentArguments;
import nl.fenrilix.mpki.gui.util.FileUtil;
import nl.fenrilix.mpki.report.ApplicationInfo;
import nl.fenrilix.mpki.report.ExceptionReport;
import nl.fenrilix.mpki.util.AETSharedPreferencesUtil;

/**
 * Main screen. It hosts the toolbar, splash screen, request list and detail fragments, and
 * setState moves it between them. It publishes itself as the static instance so static helpers
 * such as showMessage can reach it.
 */
public class MainActivity extends BaseActivity {

    /**
     * Tag for this class's own log lines. The lifecycle log lines use the inherited TAG.
     */
    private static final String LOG = MainActivity.class.getSimpleName();

    /**
     * Identifier for the settings page.
     */
    private static final int REQUEST_SETTINGS = 15;

    /**
     * Preference key. Once it holds any value, startFlow no longer tries to unregister the FCM
     * token.
     */
    private static final String FCM_MIGRATION = "FCM_Migration";

    /**
     * Unrecoverable error.
     */
    public static final int UNRECOVERABLE_ERROR = Integer.MAX_VALUE;

    /**
     * Error which cannot be recovered automatically but only by
     * a user action (e.g. updating the configuration).
     */
    public static final int REQUEST_ERROR = 1;

    /**
     * Singleton instance of the main activity.
     */
    public static MainActivity instance = null;

    /**
     * Toolbar.
     */
    public ActionBarFragment toolbar;

    /**
     * True while a refresh is in flight. onRefreshSelected starts no second refresh until
     * setRequests clears it.
     */
    public boolean updating = false;

    /**
     * Reference to the splashScreen.
     */
    private SplashScreenFragment splashScreen;

    /**
     * Reference to the list of requests.
     */
    private RequestListFragment listFragment;

    /**
     * Preview of a specific request.
     */
    public RequestDetailFragment detailFragment;

    /**
     * List of details pushed to the client obtained
     * during the initialization.
     */
    private ArrayList<InquiryDetails> signingDetails = null;

    /**
     * List of rows obtained from the signingDetails list
     * with a given order on which the request list should be
     * displayed.
     */
    private ArrayList<RequestRow> requestRows = null;

    /**
     * Callback to start the signing and rejection of the request.
     */
    private MultipleRequestCallback signCallback;

    /**
     * While this is null, onRefreshSelected restarts the whole workflow instead of refreshing.
     * renewEnrollment and addEnrollment clear it; reset does not.
     */
    private RefreshRequestCallback refreshCallback = null;

    /**
     * Call back handling for cancellation of signing.
     */
    private SigningFailedCallback signingFailedCallback;

    /**
     * Call back handling for cancellation of renewal.
     */
    private RenewalFailedCallback renewalFailedCallback;

    /**
     * Current state of the activity (e.g. loading, viewing details etc...).
     */
    private MainActivityState state = MainActivityState.INIT;

    private boolean renewProcessActive = false;

    /**
     * Whether a push message is received or not.
     */
    private boolean pushMessageReceived = false;

    /**
     * For mapping the different AETException types to nice error messages
     */
    private AETExceptionToMessageMapper aetExceptionToMessageMapper;

    /**
     * Provides application information such as GUID and application version
     */
    private ApplicationInfo applicationInfo;

    /**
     * Whether the activity is paused.
     */
    private boolean isPaused = false;

    /**
     * Handle the push messages from FCM.
     */
    public void onPushMessage() {
        // Calling the runOnUiThread to Ensure that the PUSH message is received and show the received message when
        // the application is active in the mobile. This specially helps when the push message is received while the
        // application is in background
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread because the toast and the refresh touch views.
                Log.d(TAG, "handlePushMessage: isActivityRunning : " + BaseActivity.isActivityRunning);
                // When the activity is not running, only the flag is set. onResume does the
                // refresh later.
                if (BaseActivity.isActivityRunning) {
                    showMessage(getString(R.string.new_request_received));
                    onRefreshSelected();
                } else {
                    /**
                     * Boolean to track the push message receiving in background. When the user switches back to the
                     * application this boolean will be retrieved to refresh the application.
                     */
                    pushMessageReceived = true;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        // Installed before super.onCreate so that failures in the rest of creation are reported as
        // well.
        addUncaughtExceptionHandler();

        super.onCreate(savedInstanceState);
        // A new main screen starts its own flow, so onStart must not refresh it as one that
        // returns from the background.
        BaseActivity.isAppWentToBg = false;

        getAetApplication().setMainActivity(this);

        setContentView(R.layout.activity_main);

        // Must be set before anything calls showMessage, which uses this static reference as its
        // Context.
        instance = this;

        ButterKnife.bind(this);

        // The fragments come from the layout, so these lookups only work after setContentView.
        FragmentManager fm = getFragmentManager();
        toolbar = (ActionBarFragment) fm.findFragmentById(R.id.main_actionbar);
        listFragment = (RequestListFragment) fm.findFragmentById(R.id.request_list);
        detailFragment = (RequestDetailFragment) fm.findFragmentById(R.id.request_detail);
        splashScreen = (SplashScreenFragment) fm.findFragmentById(R.id.splash_screen);

        aetExceptionToMessageMapper = new AETExceptionToMessageMapper(this);

        // startFlow is handed getProgressIndicator(), which is splashScreen, so the fragment
        // lookups must come first.
        startFlow();
        setState(MainActivityState.SPLASH_SCREEN);
        getProgressIndicator().update(getString(R.string.loading));

        applicationInfo = new AndroidApplicationInfo(this);
    }

    /**
     * Reads the intent arguments and checks for a new enrollment link
     * or if the application was opened from an external file.
     *
     * @return if the application was restarted because of unpacking of an enrollment file.
     */
    private boolean checkIntentArguments() {
        // The intent is read again on every call. A handled enrollment link is consumed at the end
        // so it is not parsed twice.
        boolean restartFlow = false;
        Intent intent = getIntent();
        String action = intent.getAction();
        // Only view, send, send-multiple and open-document intents are inspected. Any other action
        // is treated as carrying no data.
        boolean actionIsView = action != null && (action.compareTo(Intent.ACTION_VIEW) == 0 || action.compareTo(Intent.ACTION_SEND) == 0 || action.compareTo(Intent.ACTION_SEND_MULTIPLE) == 0 || action.compareTo(Intent.ACTION_OPEN_DOCUMENT) == 0);

        Uri data;
        if (actionIsView) {
            data = intent.getData();
        } else {
            data = Uri.EMPTY; // nothing to do.
        }
        // Uri.EMPTY is also what a consumed link is left with, so both "no action" and "already
        // handled" skip this block.
        if (data != null && data != Uri.EMPTY) {
            // The scheme decides the kind: a file ending in .zip is a backup to restore; a
            // consentid scheme (any case) is a custom enrollment URL; a file ending in .cid or any
            // content URI is an XML or QR enrollment. consentid and file/content can never both
            // match.
            boolean restore = actionIsView && data.getScheme().equals("file") && data.getLastPathSegment().endsWith(".zip");
            boolean isCustomConsentId = actionIsView && data.getScheme().toLowerCase().equals("consentid");
            boolean isCIDFile = actionIsView && data.getScheme().equals("file") && data.getLastPathSegment().endsWith(".cid");
            boolean isQRCodeImage = actionIsView && data.getScheme().equals("content");
            boolean isXMLFile = isCIDFile || isQRCodeImage;
            boolean isEnrollment = isCustomConsentId || isXMLFile;

            if (restore) {
                // The backup is copied to a fixed cache path, so each import overwrites the
                // previous one. FlowUtil then reads it from that path.
                String exportPath = getCacheDir().getAbsolutePath() + "/import.zip";
                FileUtil.copyFile(getContentResolver(), data, exportPath);
                FlowUtil.setBackupPath(exportPath);
            }

            if (isEnrollment) {
                EnrollmentArguments arguments = EnrollmentArguments.getInstance();
                Bitmap bitmap = null;
                try {
                    // The decode only tells an image from XML, since decodeStream gives null for
                    // content that is not an image. A missing file also leaves bitmap null, so the
                    // XML parser is tried.
                    bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data));
                } catch (FileNotFoundException e) {
                    Log.e(LOG, "File not found.");
                }
                boolean isImage = bitmap != null;

                if (isXMLFile) {
                    if (isImage) {
                        restartFlow = arguments.parseQRCodeImage(this, data);
                    } else {
                        restartFlow = arguments.parseXMLFile(this, data);
                    }
                }
                if (isCustomConsentId) {
                    restartFlow = arguments.parseCustomURL(data);
                }

                // Clearing the data keeps later calls from onResume or onRefreshSelected from
                // parsing the same link again. When parsing fails, the data is kept.
                if (restartFlow) {
                    intent.setData(Uri.EMPTY);
                    setIntent(intent);
                } else {
                    Log.e(LOG, "Enrollment Arguments not correctly parsed!");
                }
            }
        }
        // True only when enrollment arguments were parsed. A backup restore on its own returns
        // false.
        return restartFlow;
    }


    /**
     * Clean the PIN caches.
     * <p>
     * {@inheritDoc}
     */
    @Override
    protected void applicationDidEnterBackground() {
        super.applicationDidEnterBackground();

        // Cached PINs are dropped each time the app goes to the background.
        FlowUtil.invalidatePinCaches();
    }

    @Override
    protected void applicationWillEnterForeground() {
        Log.d(TAG, "applicationWillEnterForeground() called");
        super.applicationWillEnterForeground();
    }

    /**
     * Tries to send an unsent exception stored in the shared preferences. FlowUtil calls it once
     * the flow's configuration, which names the message server, is built.
     */
    public void checkUnsentException() {
        // Send uncaught exceptions if it failed before
        String unsentException = AETSharedPreferencesUtil.getStringSetting("UncaughtException", getApplicationContext());
        // The stored report is removed only after a successful send. Otherwise it is retried on
        // the next creation.
        if (unsentException != null && !unsentException.isEmpty()) {
            ExceptionReport report = new ExceptionReportImpl(new AndroidApplicationInfo(this));
            report.parseMessage(unsentException);
            if (report.sendToServer()) {
                AETSharedPreferencesUtil.removeSetting("UncaughtException", getApplicationContext());
            }
        }
    }

    /**
     * Capture uncaught exceptions, send the report to the server
     * and exit the application.
     */
    private void addUncaughtExceptionHandler() {
        // Replaces the process-wide default handler, and the previous handler is not called. The
        // process ends with System.exit(0) after reporting.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable thrown) {
                // Create exception
                ExceptionReport report = new ExceptionReportImpl(applicationInfo, thrown);

                // Send the exception
                if (!report.sendToServer()) {
                    // In case the sending does not succeed
                    // We have pointer to the pending exception and send it on startup
                    AETSharedPreferencesUtil.setStringSetting("UncaughtException", report.getMessage(), getApplicationContext());
                }

                // Prepare intent
                String message = getString(R.string.unrecoverable_error) + applicationInfo.getGuid();
                Intent intent = new Intent(getApplicationContext(), ErrorActivity.class);
                // Bundle flags together, and add a flag to launch in a new task
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ERROR_MESSAGE", message);
                intent.putExtra("SYSTEM_EXIT", true);
                PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // The error screen opens just after this process has ended.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);

                // finish() runs before exit so this activity is not left on the back stack.
                Log.e(LOG, report.getMessage());
                finish();
                System.exit(0);
            }
        });
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume() called");
        // checkIntentArguments runs first because it consumes a new link. The restart happens only
        // if a flow is already running, and a pending push flag is then left for a later resume.
        // super.onResume is called on both paths, as Android requires.
        if (checkIntentArguments() && FlowUtil.hasFlowStarted) {
            FlowUtil.restartWorkflow();
            super.onResume();
            return;
        }
        //refreshing the application when any push message is receiving while in background, so that when the
        // application user switches back to application, he will see newly arrived push message
        if (pushMessageReceived) {
            splashScreen.show();
            isPaused = false;
            pushMessageReceived = false;
            onRefreshSelected();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart() called");
        //refreshing the application when any push message is receiving while in background
        if (BaseActivity.isAppWentToBg) {
            splashScreen.show();
            isPaused = false;
            pushMessageReceived = false;
            onRefreshSelected();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void updateToolbar() {

        ActionBarViewModel model = toolbar.getModel();
        // Only PREVIEW gets the transparent toolbar with a back button. INIT, SPLASH_SCREEN and
        // LIST all get the main toolbar.
        if (state != MainActivityState.PREVIEW) {
            model.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
            model.setLogoVisible(true);
            model.setBackButtonVisible(false);
            model.setSettingsButtonVisible(true);
            model.setRefreshButtonVisible(true);
            model.setTitle(getString(R.string.app_name));
            model.setSelectAllButtonVisible(false);
            model.setShadowVisible(true);
        } else {
            model.setTitle("");
            model.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.transparent));
            model.setLogoVisible(false);
            model.setBackButtonVisible(true);
            model.setRefreshButtonVisible(false);
            model.setSelectAllButtonVisible(false);
            model.setSettingsButtonVisible(false);
            model.setShadowVisible(false);
        }
    }

    public void selectAllHandler() {
        // Select-all has no effect outside the list state.
        if (listFragment != null && state == MainActivityState.LIST) {
            listFragment.selectAll();
        }

    }

    @Override
    protected void onDestroy() {
        Log.i(LOG, "Destroying the MainActivity: " + this);
        super.onDestroy();
    }

    public ProgressIndicator getProgressIndicator() {
        // The splash screen also serves as the progress indicator for the flow and for reset.
        return splashScreen;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LOG, "Activity resultCode: " + resultCode + ", requestCode: " + requestCode);
        // Codes other than REQUEST_ERROR (1) and REQUEST_SETTINGS (15) go to the application's
        // handleResult, so those two values must not collide with its codes.
        switch (requestCode) {
            case REQUEST_ERROR:
                if (resultCode == Activity.RESULT_OK) {
                    resetOrAddEnrollment(data);
                } else {
                    // Cancelling the error screen restarts a pending signing first. The renewal
                    // callback is used only when no signing callback is pending. Each callback
                    // runs at most once and is then cleared.
                    if (signingFailedCallback != null) {
                        signingFailedCallback.restart();
                        signingFailedCallback = null;
                    } else if (renewalFailedCallback != null) {
                        renewalFailedCallback.restart();
                        renewalFailedCallback = null;
                    }
                }
                break;
            case REQUEST_SETTINGS:
                if (resultCode == Activity.RESULT_OK) {
                    handleSettingsResult(data);
                }
                break;
            default:
                getAetApplication().handleResult(requestCode, resultCode, data);
                break;
        }
    }

    private void resetOrAddEnrollment(Intent data) {
        // 1 means reset and 2 means add an enrollment. A missing extra gives 0, which does
        // nothing.
        int settingsResult = data.getIntExtra(SettingsActivity.SETTINGS_RESULT, 0);
        if (settingsResult == SettingsActivity.RESET_APPLICATION) {
            reset();
        }
        if (settingsResult == SettingsActivity.ADD_ENROLLMENT) {
            addEnrollment();
        }
    }

    private void handleSettingsResult(Intent data) {
        // Same codes as in resetOrAddEnrollment, plus 4 for renewal.
        int settingsResult = data.getIntExtra(SettingsActivity.SETTINGS_RESULT, 0);
        if (settingsResult == SettingsActivity.RESET_APPLICATION) {
            reset();
        }
        if (settingsResult == SettingsActivity.ADD_ENROLLMENT) {
            addEnrollment();
        }
        if (settingsResult == SettingsActivity.RENEW_ENROLLMENT) {
            renewEnrollment();
        }
    }

    public void renewEnrollment() {
        FlowUtil.restartWorkflow();
        FlowUtil.setRenewalRequested(true);
        // The callbacks belong to the workflow run being replaced, so they are dropped.
        signingFailedCallback = null;
        renewalFailedCallback = null;
        refreshCallback = null;
    }

    public void addEnrollment() {
        renewProcessActive = true;
        FlowUtil.setEnrollmentRequested(true);
        FlowUtil.restartWorkflow();
        signingFailedCallback = null;
        renewalFailedCallback = null;
        refreshCallback = null;
    }

    public void reset() {
        // The progress indicator covers only the restart. After that, the theme and the request
        // list are cleared locally.
        getProgressIndicator().start();
        getProgressIndicator().update(getString(R.string.resetting_message));
        FlowUtil.setResetRequested(true);
        FlowUtil.setEnrollmentRequested(true);
        FlowUtil.restartWorkflow();
        getProgressIndicator().dismiss();
        signingFailedCallback = null;
        renewalFailedCallback = null;
        //Align the theme with the default one
        ThemeManager.getInstance().reset();

        listFragment.stopRefreshFeedback();
        //hide the buttons
        listFragment.setButtonsVisibility(false);
        listFragment.setViewModel(new ArrayList<RequestRow>());
    }

    /**
     * Signing error.
     *
     * @param callback to be called.
     */
    public void showErrorSigningFailed(SigningFailedCallback callback, AETException e) {
        // Kept until the error screen returns without RESULT_OK. onActivityResult then calls
        // restart.
        signingFailedCallback = callback;
        showError(e);
    }

    /**
     * Renewal error.
     *
     * @param callback to be called.
     */
    public void showErrorRenewalFailed(RenewalFailedCallback callback, AETException e) {
        renewalFailedCallback = callback;
        // Same as for signing: used when the error screen returns without RESULT_OK.
        showError(e);
    }

    /**
     * Shows the exception to the user.
     *
     * @param e The AETException exception that happened.
     */
    @Override
    public void showError(AETException e) {
        e.printStackTrace();

        // Create the exception report
        ExceptionReport report = new ExceptionReportImpl(applicationInfo, e);

        // Send the exception to the server
        report.sendToServer();

        showErrorActivity(aetExceptionToMessageMapper.getErrorMessage(e));
    }

    /**
     * Shows the error message to the user by starting the ErrorActivity view
     *
     * @param errorMessage the error message to show
     */
    private void showErrorActivity(String errorMessage) {
        Intent intent = new Intent(getApplicationContext(), ErrorActivity.class);
        intent.putExtra("ERROR_MESSAGE", errorMessage);
        // The outcome comes back in onActivityResult under REQUEST_ERROR.
        startActivityForResult(intent, REQUEST_ERROR);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void showMessage(String message) {
        // Requires onCreate to have set instance.
        Toast.makeText(MainActivity.instance, message, Toast.LENGTH_LONG).show();
    }

    public void alert(String title, String message, DialogInterface.OnClickListener ok) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", ok);
        builder.show();
    }

    private void startFlow() {

        ErrorCallback errorCallback = new ErrorCallback() {
            @Override
            public void handle(final AETException e) {
                // Errors from the flow may arrive off the main thread. showError starts an
                // activity, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showError(e);
                    }
                });
            }
        };

        getAetApplication().startFlow(errorCallback, getProgressIndicator());

        // One-time step. The key is written only when a flow has started with an enrolled user;
        // otherwise the step is tried again on each creation.
        if (AETSharedPreferencesUtil.getStringSetting(FCM_MIGRATION, this) == null) {
            if (FlowUtil.hasFlowStarted && FlowUtil.getEnrolledUsername() != null) {
                // Try to unregister FCM
                FlowUtil.domain.unregisterFCMToken();

                AETSharedPreferencesUtil.setStringSetting(FCM_MIGRATION, "done", this);
            }
        }
    }

    /**
     * Do signing operation:
     * Sign all requests that are selected when in the list mode,
     * or if in preview mode only the one which is currently in preview
     */
    public void signRequests(RequestAction action, ArrayList<RequestRow> selectedRows) {
        // Put all selected rows in a list, or if not selection is done and in preview mode
        // then put the only request from the preview.
        ArrayList<InquiryDetails> selectedRequests = new ArrayList<>(selectedRows.size());
        // In LIST the selected rows are used. In PREVIEW selectedRows is ignored and only the
        // previewed request is used. In any other state the callback gets an empty list.
        // signCallback must have been set through setSignCallback.
        if (state == MainActivityState.LIST) {
            for (RequestRow row : selectedRows) {
                selectedRequests.add(row.details);
            }
        } else if (state == MainActivityState.PREVIEW) {
            selectedRequests.add(detailFragment.getInquiryDetails());
        }

        if (action == RequestAction.SIGN) {
            // Start the signing of the selected requests
            signCallback.signRequests(selectedRequests);
        } else if (action == RequestAction.REJECT) {
            // Start the rejection of the selected requests
            signCallback.rejectRequests(selectedRequests);
        }
        // Returning to the list also stops the refresh animation and clears the multi-select.
        setState(MainActivityState.LIST);
    }

    public void setRequests(ArrayList<InquiryDetails> details) {
        splashScreen.hide();
        signingDetails = details;
        requestRows = prepareRequestRows(signingDetails);
        listFragment.setViewModel(requestRows);
        updating = false;
        setState(MainActivityState.LIST);
        // With zero requests a toast is shown. With exactly one, it opens directly in preview.
        if (signingDetails.size() == 0) {
            MainActivity.showMessage(getString(R.string.empty_requests));
        } else if (signingDetails.size() == 1) {
            showDetails(signingDetails.get(0));
            setState(MainActivityState.PREVIEW);
        }
    }

    public void showDetails(InquiryDetails details) {
        // The state is set first so the toolbar switches to preview before the details appear.
        setState(MainActivityState.PREVIEW);
        detailFragment.setInquiryDetails(details);
        detailFragment.setVisible(true);
    }

    public void hideDetails() {
        // setState from PREVIEW calls hideDetails again. This ends because state is already LIST
        // by then, so the inner setState returns early.
        setState(MainActivityState.LIST);
        detailFragment.setVisible(false);
    }

    /**
     * Prepare request rows from the given details.
     * The order of the rows is important!
     */
    private ArrayList<RequestRow> prepareRequestRows(ArrayList<InquiryDetails> details) {
        ArrayList<RequestRow> rows = new ArrayList<>(details.size());
        for (InquiryDetails detail : details) {
            rows.add(new RequestRow(detail));
        }
        // Sort the requests by type (document, authentication, bulk)
        Collections.sort(rows, new Comparator<RequestRow>() {
            @Override
            public int compare(RequestRow r1, RequestRow r2) {
                return getTypeOfSigningValue(r1) - getTypeOfSigningValue(r2);
            }

            private int getTypeOfSigningValue(RequestRow r) {
                switch (r.details.typeOfSigning) {
                    case DOCUMENT:
                        return 1;
                    case AUTHENTICATION:
                        return 2;
                    case BULK:
                        return 3;
                    default:
                        return 0;
                }
            }
        });
        return rows;
    }

    public void setSignCallback(MultipleRequestCallback signCallback) {
        this.signCallback = signCallback;
    }

    public RefreshRequestCallback getRefreshCallback() {
        return refreshCallback;
    }

    public void setRefreshCallback(RefreshRequestCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public void onRefreshSelected() {
        Log.d(LOG, "handling onRefreshSelected");
        EnrollmentArguments enrollmentArguments = EnrollmentArguments.getInstance();

        // The landing page opens on every refresh while one is set, whichever branch follows.
        if (enrollmentArguments.hasLandingPage()) {
            enrollmentArguments.openLandingPage();

        }

        // Branches are checked in order: no flow gives only a toast; a renewal or a new link
        // restarts; no refresh callback restarts. checkIntentArguments runs only when checkRenewal
        // is false.
        if (!FlowUtil.hasFlowStarted) {
            Toast.makeText(this, getString(R.string.progress_title), Toast.LENGTH_LONG).show();
            //hide the request loading animation
            listFragment.stopRefreshFeedback();
        } else if (enrollmentArguments.checkRenewal() || checkIntentArguments()) {
            // restart workflow, since either a renewal or enrollment file is recognized.
            FlowUtil.restartWorkflow();
        } else if (getRefreshCallback() == null) {
            // restart workflow since no refresh callback is found.
            FlowUtil.restartWorkflow();
            //hide the request loading animation
            listFragment.stopRefreshFeedback();
        } else {
            showMessage(getString(R.string.fetching_requests));
            // The toast still appears, but no refresh starts while the splash is showing or one is
            // already pending.
            if (state != MainActivityState.SPLASH_SCREEN && !updating) {
                listFragment.startRefreshFeedback();
                updating = true;
                getRefreshCallback().refresh();
            }
        }
    }

    public void onSelectSettings() {
        Log.d(LOG, "handling onSelectSettings");
        Intent myIntent = new Intent(this, SettingsActivity.class);
        // The version and GUID go to the settings screen. Its result returns under
        // REQUEST_SETTINGS.
        myIntent.putExtra("version", applicationInfo.getVersion());
        myIntent.putExtra("guid", applicationInfo.getGuid());
        startActivityForResult(myIntent, REQUEST_SETTINGS);
        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        switch (state) {
            case PREVIEW:
                splashScreen.hide();
                hideDetails();
                setState(MainActivityState.LIST);
                break;
            case LIST:
                // Outside multi-select, LIST falls through to default, so back leaves the
                // activity.
                if (listFragment.getState() == RequestListFragment.RequestListState.MULTI_SELECT) {
                    // If already visible unselect everything
                    listFragment.unselectAll();
                    break;
                }
            default:
                super.onBackPressed();
                break;
        }
    }

    /**
     * The LIST side effects run even when the state is already LIST, so setState(LIST) always
     * stops the refresh animation and clears multi-select. The toolbar is updated before the old
     * state's view is torn down.
     */
    public void setState(MainActivityState newState) {
        final MainActivityState oldState = state;
        // Do all actions which depends on the list state
        if (newState == MainActivityState.LIST) {
            listFragment.stopRefreshFeedback();
            if (listFragment.getState() == RequestListFragment.RequestListState.MULTI_SELECT) {
                listFragment.unselectAll();
            }
        }

        // Do nothing if we are already in the given state
        if (oldState == newState) {
            return;
        }
        state = newState;
        updateToolbar();

        switch (oldState) {
            case PREVIEW:
                hideDetails();
                break;
            case SPLASH_SCREEN:
                splashScreen.hide();
                break;
            default:
                break;
        }
    }

    public enum RequestAction {SIGN, REJECT}

    public enum MainActivityState {
        INIT,               // Initial application state
        SPLASH_SCREEN,      // Loading splashScreen displayed
        LIST,               // The list of requests is displayed
        PREVIEW             // A specific request is displayed in detail
    }

}
