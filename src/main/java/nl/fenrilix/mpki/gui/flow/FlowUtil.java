/*
 * Keeps the one workflow Domain and its configuration in static fields and gives the rest of the
 * app static access to them. startFlow runs on an AETAsyncRunner. It loads the environment list
 * from XML, builds a DomainConfiguration from server settings, certificate filters, the workflow
 * resource, a method map and a device id that persists, then creates and starts the Domain. Every
 * setup failure goes to the error callback. The getters that reach into domain or
 * domainConfiguration use them without a null check, so startFlow must get past Domain creation
 * before they are called. The enrollment, reset and renewal flags and the backup path are plain
 * state that other code sets and reads.
 */
package nl.fenrilix.mpki.gui.flow;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.AndroidFacilitator;
import nl.fenrilix.mpki.AndroidLogger;
import nl.fenrilix.mpki.Domain;
import nl.fenrilix.mpki.DomainConfiguration;
import nl.fenrilix.mpki.Environment;
import nl.fenrilix.mpki.ErrorCallback;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.ProgressIndicator;
import nl.fenrilix.mpki.ServerConfiguration;
import nl.fenrilix.mpki.gui.MainActivity;
import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.method.EnterPinForSoftStore;
import nl.fenrilix.mpki.gui.method.GetEnrollmentCredentials;
import nl.fenrilix.mpki.gui.method.GetEnrollmentRenewalCredentials;
import nl.fenrilix.mpki.gui.method.GetEnrollmentRenewalPassword;
import nl.fenrilix.mpki.gui.method.GetEnrollmentRenewalTermsSign;
import nl.fenrilix.mpki.gui.method.GetKeychainPassword;
import nl.fenrilix.mpki.gui.method.GetPushToken;
import nl.fenrilix.mpki.gui.method.GetUserPin;
import nl.fenrilix.mpki.gui.method.IsEnrollmentRenewalRequested;
import nl.fenrilix.mpki.gui.method.IsEnrollmentRequested;
import nl.fenrilix.mpki.gui.method.IsResetRequested;
import nl.fenrilix.mpki.gui.method.MissingIdentity;
import nl.fenrilix.mpki.gui.method.MissingIdentityWithCertificate;
import nl.fenrilix.mpki.gui.method.MissingIdentityWithCertificateAndOptions;
import nl.fenrilix.mpki.gui.method.RejectSucceeded;
import nl.fenrilix.mpki.gui.method.RenewalFailed;
import nl.fenrilix.mpki.gui.method.RenewalFinished;
import nl.fenrilix.mpki.gui.method.SaveEnvironmentId;
import nl.fenrilix.mpki.gui.method.SelectCertificate;
import nl.fenrilix.mpki.gui.method.SelectSigningRequest;
import nl.fenrilix.mpki.gui.method.ShowBulkSignProgress;
import nl.fenrilix.mpki.gui.method.ShowRequestDetails;
import nl.fenrilix.mpki.gui.method.ShowResetMessage;
import nl.fenrilix.mpki.gui.method.SignMultipleRequest;
import nl.fenrilix.mpki.gui.method.SigningFailed;
import nl.fenrilix.mpki.gui.method.SigningSucceeded;
import nl.fenrilix.mpki.gui.method.TerminateApp;
import nl.fenrilix.mpki.util.AETAsyncRunner;
import nl.fenrilix.mpki.util.AETSharedPreferencesUtil;
import nl.fenrilix.mpki.workflow.Method;

public class FlowUtil {

    private static final String LOG = FlowUtil.class.getSimpleName();

    /**
     * Null means no backup path is set, which is exactly what hasBackupPath tests.
     */
    private static String backupPath = null;

    /**
     * Set at the start of startFlowAsync. getMethodImplementations reads it, since it has no
     * context parameter of its own.
     */
    private static Context context;
    private static ErrorCallback errorCallback;
    private static DomainConfiguration domainConfiguration;
    private static boolean isEnrollmentRequested;
    private static boolean isResetRequested;
    private static boolean renewalRequested;
    /**
     * Set true when the background run of startFlow ends. That includes the case where
     * startFlowAsync reported an error and returned early.
     */
    public static Boolean hasFlowStarted = false;

    private static List<Environment> environmentList = null;

    private static final String SCT_SCA = "SCA";
    private static final String SCT_DS = "DS";
    private static final String SCT_QC = "QC";
    private static final String APPLICATION_VERSION = "APPLICATION_VERSION";
    private static final String GCM_TOKEN = "GCM_TOKEN";

    private FlowUtil() {
    }

    public static void setBackupPath(String path) {
        backupPath = path;
    }

    public static String getBackupPath() {
        return backupPath;
    }

    public static boolean hasBackupPath() {
        return backupPath != null;
    }

    public static List<Environment> getEnvironmentList() {
        return environmentList;
    }

    /**
     * Assigned only when startFlowAsync gets past every configuration step. A failure before that
     * leaves it as it was, which is null on a first run.
     */
    public static Domain domain;

    /**
     * Initialize the Domain and let it run.
     */
    public static void startFlow(final AndroidFacilitator facilitator, final MainActivity activity, final ErrorCallback callback,
                                 final Context context, final ProgressIndicator indicator) {
        // Stored before the background work starts, so restartWorkflow can later report its errors
        // through the same callback.
        errorCallback = callback;
        new AETAsyncRunner(new Runnable() {
            @Override
            public void run() {
                startFlowAsync(facilitator, activity, callback, context, indicator);
                // A stored crash report is sent to the message server that the configuration
                // built above names, from the UI thread, since its post runs on another AsyncTask.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.checkUnsentException();
                    }
                });
                hasFlowStarted = true;
            }
        }, callback).execute();
    }

    private static void startFlowAsync(AndroidFacilitator facilitator, MainActivity activity, ErrorCallback callback,
                                       final Context context, ProgressIndicator indicator) {
        // Must be assigned before getMethodImplementations runs below, because that method passes
        // this static field to ShowBulkSignProgress.
        FlowUtil.context = context;
        try {
            final Map<String, String> certificateSelectionCriteria = new HashMap<>();
            // Each key maps to a filter over certificate key usages. DS needs both nonRepudiation
            // and digitalSignature, while QC needs only nonRepudiation.
            certificateSelectionCriteria.put(SCT_SCA, "(usage=clientAuth)");
            certificateSelectionCriteria.put(SCT_DS, "(&(usage=nonRepudiation)(usage=digitalSignature))");
            certificateSelectionCriteria.put(SCT_QC, "(usage=nonRepudiation)");

            final ParseXmlConfigs parseXml = new ParseXmlConfigs(context);
            environmentList = parseXml.parse();

            // A null list means the XML gave no environments. The error is reported and no
            // configuration or Domain is built.
            if (FlowUtil.environmentList == null) {
                callback.handle(new AETException(ErrorCode.AET_ERROR_WORKFLOW_CONFIGURATION));
                return;
            }

            final String deviceId = getDeviceId(activity);

            // The four server settings come from FlowUtilConfig by type. The method map supplies
            // the implementations that the workflow in R.raw.workflow calls by name.
            domainConfiguration = new DomainConfiguration(
                    parseXml.getDefaultEnvironmentCode(),
                    environmentList,
                    FlowUtilConfig.getDefaultServerConfiguration(ServerConfiguration.Type.signingRequestServer, activity),
                    FlowUtilConfig.getDefaultServerConfiguration(ServerConfiguration.Type.enrollmentServer, activity),
                    FlowUtilConfig.getDefaultServerConfiguration(ServerConfiguration.Type.messageServer, activity),
                    FlowUtilConfig.getDefaultServerConfiguration(ServerConfiguration.Type.pushServer, activity),
                    "CN",
                    certificateSelectionCriteria,
                    R.raw.workflow,
                    getMethodImplementations(facilitator, activity),
                    FlowUtilConfig.getApplicationId(activity),
                    deviceId);

            // The PIN length bounds and the messaging sender id are read from app resources, not
            // from the environment XML.
            domainConfiguration.setMinimumPinLength(activity.getResources().getInteger(R.integer.minimumPinLength));
            domainConfiguration.setMaximumPinLength(activity.getResources().getInteger(R.integer.maximumPinLength));
            domainConfiguration.setGoogleCloudMessagingSenderId(activity.getString(R.string.googleCloudMessagingSenderId));

            domainConfiguration.setLogWorkflowStateChange(false);
            // The domain field is replaced only here, after the configuration is complete; the new
            // Domain is then started with the same callback.
            domain = new Domain(activity, domainConfiguration, new AndroidLogger(), indicator);
            domain.start(callback);
        } catch (final MalformedURLException e) {
            Log.e(LOG, "un-parcelable URL in configuration", e);
            callback.handle(new AETException(ErrorCode.AET_ERROR_WORKFLOW_CONFIGURATION));
        } catch (final IOException e) {
            callback.handle(new AETException(ErrorCode.AET_ERROR_CONNECTION));
        } catch (final AETException e) {
            // Workflow exceptions pass to the callback unchanged and keep their own error code.
            callback.handle(e);
        }
    }

    private static String getDeviceId(final MainActivity activity) {
        // Example: on first launch no DeviceId setting exists, so a random UUID is generated and
        // saved. Later calls read that same value back and reuse it.
        String deviceId = AETSharedPreferencesUtil.getStringSetting("DeviceId", activity);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            AETSharedPreferencesUtil.setStringSetting("DeviceId", deviceId, activity);
        }
        return deviceId;
    }

    /**
     * Map the workflow method names to their implementations.
     */
    private static Map<String, Method> getMethodImplementations(AndroidFacilitator facilitator, MainActivity activity) {

        // Several names share one class, such as the four PIN prompts that all use GetUserPin, but
        // each entry gets its own instance. Each key must match a method name used by the
        // workflow.
        final Map<String, Method> methodImplementations = new HashMap<String, Method>();

        methodImplementations.put("getEnrollmentCredentialsWithUserName", new GetEnrollmentCredentials(facilitator));
        methodImplementations.put("getEnrollmentCredentialsWithoutUserName", new GetEnrollmentCredentials(facilitator));
        methodImplementations.put("getPinForSoftStore", new GetUserPin(facilitator));
        methodImplementations.put("enterPinForSoftStore", new EnterPinForSoftStore(facilitator));
        methodImplementations.put("selectCertificateForPreEnrolled", new SelectCertificate(facilitator));
        methodImplementations.put("selectCertificateForSigning", new SelectCertificate(facilitator));
        methodImplementations.put("showNoCertificatesForAuthenticationMessage", new ShowResetMessage(facilitator));
        methodImplementations.put("showCertificateRevokedMessage", new ShowResetMessage(facilitator));
        methodImplementations.put("showContinueWithResetMessage", new ShowResetMessage(facilitator));
        methodImplementations.put("signingSucceeded", new SigningSucceeded(facilitator));
        methodImplementations.put("rejectSucceeded", new RejectSucceeded(facilitator));
        methodImplementations.put("selectSigningRequest", new SelectSigningRequest(facilitator, activity));
        methodImplementations.put("signMultipleRequest", new SignMultipleRequest(facilitator));
        methodImplementations.put("showRequestDetails", new ShowRequestDetails(facilitator, activity));
        methodImplementations.put("isResetRequested", new IsResetRequested(facilitator));
        methodImplementations.put("getPushToken", new GetPushToken(facilitator));
        methodImplementations.put("isEnrollmentRequested", new IsEnrollmentRequested(facilitator));
        methodImplementations.put("getPinForPreEnrolled", new GetUserPin(facilitator));
        methodImplementations.put("getAuthenticationPin", new GetUserPin(facilitator));
        methodImplementations.put("getSigningPin", new GetUserPin(facilitator));
        methodImplementations.put("missingIdentity", new MissingIdentity(facilitator));
        methodImplementations.put("signingFailed", new SigningFailed(facilitator, activity));
        methodImplementations.put("rejectFailed", new SigningFailed(facilitator, activity));
        methodImplementations.put("missingIdentityWithCertificate", new MissingIdentityWithCertificate(facilitator));
        methodImplementations.put("missingIdentityWithCertificateAndOptions", new MissingIdentityWithCertificateAndOptions(facilitator));
        // Unlike its neighbours, this entry gets the static context set in startFlowAsync, not the
        // activity.
        methodImplementations.put("showBulkSignProgress", new ShowBulkSignProgress(facilitator, context));
        methodImplementations.put("saveEnvironmentId", new SaveEnvironmentId(facilitator));
        methodImplementations.put("terminateApp", new TerminateApp(facilitator, activity));
        methodImplementations.put("isEnrollmentRenewalRequested", new IsEnrollmentRenewalRequested(facilitator));
        methodImplementations.put("renewalFailed", new RenewalFailed(facilitator, activity));
        methodImplementations.put("renewalFinished", new RenewalFinished(facilitator, activity));
        methodImplementations.put("getEnrollmentRenewalCredentials", new GetEnrollmentRenewalCredentials(facilitator));
        methodImplementations.put("getRenewalPassword", new GetEnrollmentRenewalPassword(facilitator));
        methodImplementations.put("getEnrollmentRenewalTermsSign", new GetEnrollmentRenewalTermsSign(facilitator));
        methodImplementations.put("getKeychainPassword", new GetKeychainPassword(facilitator));

        return methodImplementations;
    }

    public static void restartWorkflow() {
        try {
            // Needs domain to be set; before startFlow has created it, this throws a
            // NullPointerException. An AETException goes to the callback stored by startFlow.
            domain.restart();
        } catch (final AETException e) {
            errorCallback.handle(e);
        }
    }

    /**
     * Invalidate PIN caches.
     */
    public static void invalidatePinCaches() {
        // Unlike the other domain calls, this may be made before the flow has created the domain,
        // in which case it does nothing.
        if (domain != null) {
            domain.invalidatePinCaches();
        }
    }

    public static boolean isEnrollmentRequested() {
        return isEnrollmentRequested;
    }

    public static void setEnrollmentRequested(final boolean enrollmentRequested) {
        isEnrollmentRequested = enrollmentRequested;
    }

    public static boolean isResetRequested() {
        return isResetRequested;
    }

    public static void setResetRequested(final boolean resetRequested) {
        isResetRequested = resetRequested;
    }

    public static boolean isRenewalRequested() {
        return renewalRequested;
    }

    public static void setRenewalRequested(final boolean requested) {
        renewalRequested = requested;
    }

    public static String getVersion() {
        // Needs domain to be set. The same holds for getEnrolledUsername, getEnvironmentPrefix,
        // getCertificateInformation and exportEnrollment.
        return domain.getVersion();
    }

    public static String getEnrolledUsername() {
        return domain.getEnrolledUsername();
    }

    public static String getEnvironmentPrefix() {
        return domain.getEnrolledOtpPrefix();
    }

    public static String getEnvironmentFriendlyName() {
        return "";
    }

    public static Hashtable<String, String> getCertificateInformation() {
        return domain.getCertificateInformation();
    }

    public static ServerConfiguration getMessageServer() {
        // Reads from the configuration, so startFlowAsync must have built it first.
        return domainConfiguration.getMessageServerConfiguration();
    }

    public static String exportEnrollment(final String username,
                                          final String exportPassword,
                                          final String environmentId,
                                          final String targetDir) {
        return domain.exportEnrollment(username, exportPassword, environmentId, targetDir);
    }

    public static boolean checkAndroidVerGreaterThan6() {
        // LOLLIPOP_MR1 is API level 22, so this returns true from API level 23 (Android 6.0)
        // upward, Android 6.0 included.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }
}
