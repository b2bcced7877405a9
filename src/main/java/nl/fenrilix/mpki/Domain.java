/*
 * Builds and runs the app's workflow engine. The constructor assembles a ServiceLocator
 * (enrollment storage, certificate store, enrollment and push services, pin cache and workflow
 * state service), opens the workflow XML from a raw resource, checks the configuration, maps
 * workflow method names to Method handlers and builds a Flow from the XML and those handlers.
 * start re-enables temporarily disabled certificates and then runs the flow on a background
 * thread. restart, and reset through it, rebuild the flow from a freshly opened stream and need
 * start to have run first, because they reuse the error callback that start stores.
 */
package nl.fenrilix.mpki;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.fenrilix.mpki.enrollment.CertificateMetadata;
import nl.fenrilix.mpki.enrollment.CertificateOrigin;
import nl.fenrilix.mpki.enrollment.EnrollmentData;
import nl.fenrilix.mpki.enrollment.EnrollmentServiceImpl;
import nl.fenrilix.mpki.enrollment.EnrollmentStorage;
import nl.fenrilix.mpki.enrollment.EnrollmentStorageImpl;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.identity.SoftSecureElement;
import nl.fenrilix.mpki.pinCache.InMemoryPinCache;
import nl.fenrilix.mpki.secureelement.AETSmartCardUtil;
import nl.fenrilix.mpki.service.push.PushRegistrationService;
import nl.fenrilix.mpki.util.AETSharedPreferencesUtil;
import nl.fenrilix.mpki.workflow.CertificateCriteria;
import nl.fenrilix.mpki.workflow.FilterParser;
import nl.fenrilix.mpki.workflow.Flow;
import nl.fenrilix.mpki.workflow.Method;
import nl.fenrilix.mpki.workflow.method.BulkSignEnd;
import nl.fenrilix.mpki.workflow.method.BulkSignStart;
import nl.fenrilix.mpki.workflow.method.CacheAuthenticationPin;
import nl.fenrilix.mpki.workflow.method.CacheSigningPin;
import nl.fenrilix.mpki.workflow.method.CanUseAuthenticationPinCacheForSigning;
import nl.fenrilix.mpki.workflow.method.CanUseSigningPinCacheForAuthentication;
import nl.fenrilix.mpki.workflow.method.CheckAndRegisterPushToken;
import nl.fenrilix.mpki.workflow.method.ClearWorkflowState;
import nl.fenrilix.mpki.workflow.method.CreateFilterForRequest;
import nl.fenrilix.mpki.workflow.method.DetermineEnrollmentType;
import nl.fenrilix.mpki.workflow.method.GetCachedAuthenticationOrSigningPin;
import nl.fenrilix.mpki.workflow.method.GetCachedAuthenticationPin;
import nl.fenrilix.mpki.workflow.method.GetCachedSigningPin;
import nl.fenrilix.mpki.workflow.method.GetCertificateForAuthentication;
import nl.fenrilix.mpki.workflow.method.GetCertificatesForPreEnrolled;
import nl.fenrilix.mpki.workflow.method.GetCertificatesForSigning;
import nl.fenrilix.mpki.workflow.method.GetDataToSign;
import nl.fenrilix.mpki.workflow.method.GetPinStateForPreEnrolled;
import nl.fenrilix.mpki.workflow.method.GetPinStateOfSoftStore;
import nl.fenrilix.mpki.workflow.method.GetPinstate;
import nl.fenrilix.mpki.workflow.method.GetRequestType;
import nl.fenrilix.mpki.workflow.method.GetSigningRequests;
import nl.fenrilix.mpki.workflow.method.GetSoftPinComplexity;
import nl.fenrilix.mpki.workflow.method.GetUsername;
import nl.fenrilix.mpki.workflow.method.HandleRenewal;
import nl.fenrilix.mpki.workflow.method.HandleRenewalPassword;
import nl.fenrilix.mpki.workflow.method.HandleRenewalRequest;
import nl.fenrilix.mpki.workflow.method.HandleSignRenewal;
import nl.fenrilix.mpki.workflow.method.HasEnrolledPin;
import nl.fenrilix.mpki.workflow.method.HasPushRegistration;
import nl.fenrilix.mpki.workflow.method.ImportEnrollmentData;
import nl.fenrilix.mpki.workflow.method.ImportSoftEnroll;
import nl.fenrilix.mpki.workflow.method.PermanentDisableCertificate;
import nl.fenrilix.mpki.workflow.method.PreEnrolled;
import nl.fenrilix.mpki.workflow.method.Reset;
import nl.fenrilix.mpki.workflow.method.RevokeCertificate;
import nl.fenrilix.mpki.workflow.method.SaveSelectedCertificateInStore;
import nl.fenrilix.mpki.workflow.method.SetServerEnvironment;
import nl.fenrilix.mpki.workflow.method.SignRequestHash;
import nl.fenrilix.mpki.workflow.method.SignRequestPKCS1;
import nl.fenrilix.mpki.workflow.method.SignRequestPKCS7;
import nl.fenrilix.mpki.workflow.method.SoftEnroll;
import nl.fenrilix.mpki.workflow.method.SubmitRejectedRequest;
import nl.fenrilix.mpki.workflow.method.SubmitSignedRequest;
import nl.fenrilix.mpki.workflow.method.TemporaryDisableCertificate;
import nl.fenrilix.mpki.workflow.state.WorkflowStateService;
import nl.fenrilix.mpki.workflow.xml.XmlFlowBuilder;

import org.spongycastle.asn1.x500.RDN;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.cert.jcajce.JcaX509CertificateHolder;

public class Domain {

    /**
     * Name of the app-private directory, opened with Context.MODE_PRIVATE, that holds the key pair
     * cache file and the enrollment storage file below.
     */
    public static final String KEYSTORE = "keystore";
    public static final String KEYPAIRCACHE_TMP = "keypaircache.tmp";
    public static final String ENROLLMENT_STORAGE_FILE = "enrollmentstorage.tmp";
    /**
     * Tag used both for android.util.Log and for the injected Logger.
     */
    private static final String LOG = Domain.class.getSimpleName();

    private final Logger logger;
    private final AETActivity activity;
    private DomainConfiguration domainConfiguration;
    private ErrorCallback errorCallBack;
    /**
     * Replaced by every createFlow call; the runnables in startAsync and in the
     * WorkflowStateService callback read this field when they run, so they act on whichever flow
     * is current at that moment.
     */
    private Flow flow;
    /**
     * Built once in the constructor; restart passes the same handler instances to each rebuilt
     * flow.
     */
    private Map<String, Method> methods;
    private ServiceLocator serviceLocator;

    /**
     * Stream of the workflow XML; loadWorkFlowStream reopens it before every createFlow, so each
     * build reads from a new stream.
     */
    private InputStream workflowConfiguration = null;

    /**
     * Order matters here: activity and domainConfiguration must be assigned before
     * createServiceLocator, which reads both fields, and the service locator must exist before the
     * handlers are created because every handler receives it.
     */
    public Domain(AETActivity activity, DomainConfiguration domainConfiguration, Logger logger, ProgressIndicator progressIndicator) throws AETException, IOException {

        this.activity = activity;
        this.domainConfiguration = domainConfiguration;
        this.logger = logger;
        this.serviceLocator = createServiceLocator(domainConfiguration, logger,progressIndicator);

        // The stream has to be opened before the validity check, which fails when
        // workflowConfiguration is still null.
        loadWorkFlowStream();
        if (!isWorkFlowConfigurationSetupValid()) {
            throw new AETException(ErrorCode.AET_ERROR_WORKFLOW_CONFIGURATION);
        }

        // Handlers supplied by the configuration are merged over the built-in ones, so a custom
        // entry can replace a built-in name.
        this.methods = createMethodListeners(serviceLocator, domainConfiguration.getWorkflowMethods());
        createFlow(logger, methods);
    }

    /**
     * Any failure while parsing the XML or registering handlers is wrapped as AET_ERROR_WORKFLOW;
     * when the build throws, the flow field keeps its previous value. The logging flag from the
     * configuration is passed to the builder.
     */
    private void createFlow(Logger logger, Map<String, Method> methods) throws AETException {
        try {
            boolean isLogWorkflow = domainConfiguration.isLogWorkflowStateChange();
            this.flow = XmlFlowBuilder.createFlowBuilder(workflowConfiguration, logger, isLogWorkflow).registerMethodListeners(methods).build();
        } catch (Exception e) {
            throw new AETException(ErrorCode.AET_ERROR_WORKFLOW, e);
        }
    }

    /**
     * Stores the callback first, because restart and reset depend on it, then clears temporary
     * disable flags and starts the flow without waiting for it.
     */
    public void start(final ErrorCallback errorCallback) throws AETException {
        this.errorCallBack = errorCallback;

        // Re-enable enrolled certificates that were temporarily disabled. The certificate store
        // leaves disabled certificates out, so the stored metadata is read instead.
        EnrollmentData enrollmentData = serviceLocator.getEnrollmentStorage().retrieveEnrollmentData();
        // Missing enrollment data or a missing metadata list is skipped, and the flow still
        // starts.
        if (enrollmentData != null && enrollmentData.getCertificateInfoList() != null) {
            boolean reEnabled = false;
            for (CertificateMetadata certificate : enrollmentData.getCertificateInfoList()) {
                if (certificate.isDontUseTemporarely()) {
                    certificate.setDontUseTemporarely(false);
                    reEnabled = true;
                }
            }
            // Storage is rewritten only when at least one flag was cleared; a start with no
            // temporarily disabled certificates writes nothing.
            if (reEnabled) {
                serviceLocator.getEnrollmentStorage().saveEnrollmentData(enrollmentData);
            }
        }
        startAsync(errorCallback);
    }

    /**
     * Throws IllegalStateException until start has set errorCallBack. The old flow is deactivated
     * before its replacement is built. The replacement uses the same handler map and reports
     * startup errors to the callback given to start.
     */
    public void restart() throws AETException {
        if (errorCallBack == null) {
            throw new IllegalStateException("This method can only be called if start was called first");
        }
        flow.deactivate();
        loadWorkFlowStream();
        createFlow(logger, methods);
        startAsync(this.errorCallBack);
    }

    /**
     * Each call creates a new single-thread pool, so flow.start runs off the caller's thread. An
     * exception from flow.start is logged and passed to the callback wrapped as AET_ERROR_WORKFLOW
     * rather than thrown to the caller.
     */
    private void startAsync(final ErrorCallback errorCallback) {
        ExecutorService pool = Executors.newFixedThreadPool(1);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    flow.start();
                } catch (Exception e) {
                    Log.e(LOG, "Exception occurred starting the workflow", e);
                    errorCallback.handle(new AETException(ErrorCode.AET_ERROR_WORKFLOW, e));
                }
            }
        });
    }


    /**
     * Both pins live in the one InMemoryPinCache that the service locator hands to every workflow
     * handler, so clearing it here affects all of them.
     */
    public void invalidatePinCaches() {
        serviceLocator.getPinCache().invalidateAuthenticationPin();
        serviceLocator.getPinCache().invalidateSigningPin();
    }

    /**
     * All three paths resolve into the same private "keystore" directory: the enrollment directory
     * is the directory itself, and the two temp files sit inside it.
     */
    private ServiceLocator createServiceLocator(DomainConfiguration configuration, Logger logger, ProgressIndicator progressIndicator) throws AETException, IOException {

        File keypairCache = new File(this.activity.getDir(KEYSTORE, Context.MODE_PRIVATE), KEYPAIRCACHE_TMP);
        File enrollmentDirectory = this.activity.getDir(KEYSTORE, Context.MODE_PRIVATE);
        File enrollmentStorageFile = new File(this.activity.getDir(KEYSTORE, Context.MODE_PRIVATE), ENROLLMENT_STORAGE_FILE);
        EnrollmentStorage enrollmentStorage = new EnrollmentStorageImpl(enrollmentDirectory, new SecureElementPasswordImpl(activity), enrollmentStorageFile, logger);

        SoftSecureElement softSecureElement = new SoftSecureElement(enrollmentStorage, logger);
        AETSmartCardUtil aetSmartCardUtil = new AETSmartCardUtil(activity, logger);


        // The environment settings are loaded only once something has been enrolled. The code is
        // read from the ENV_CODE shared preference; when that is absent, the configured default is
        // saved there and set on the configuration. When called from the constructor,
        // configuration and the domainConfiguration field are the same object.
        if (enrollmentStorage.hasEnrolled()) {
            String envCode = AETSharedPreferencesUtil.getStringSetting("ENV_CODE", activity);
            if (envCode == null) {
                envCode = domainConfiguration.getDefaultEnvironmentCode();
                AETSharedPreferencesUtil.setStringSetting("ENV_CODE", envCode, activity);
                domainConfiguration.setEnvironmentCode(envCode);
            }
            boolean result = configuration.setEnvironmentConfigs(envCode);
            // A failed reload is only logged; construction carries on with whatever configuration
            // is already in place.
            if (result) {
                logger.d(LOG, "Configs Loaded with Success!");
            } else {
                logger.e(LOG, "Failed to reload configs!");
            }
        }


        // The certificate store, enrollment service and push service all share the single
        // enrollmentStorage instance created above.
        CertificateStore certificateStore = new CertificateStore(logger, softSecureElement, aetSmartCardUtil, enrollmentStorage,configuration);
        EnrollmentServiceImpl enrollmentService = new EnrollmentServiceImpl(configuration, logger, keypairCache, progressIndicator,enrollmentStorage);
        PushRegistrationService pushRegistrationService = new PushRegistrationService(logger, enrollmentStorage, configuration);
        // The first callback runs reset, which clears pins, wipes enrollment storage and restarts
        // the flow. The second clears the current flow's context. Both are only wired up here;
        // this class does not call them.
        final WorkflowStateService workflowStateService = new WorkflowStateService(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, new Runnable() {
            @Override
            public void run() {
                flow.clearContext();
            }
        });


        // Each Domain gets its own in-memory pin cache, so cached pins last only as long as this
        // object does.
        return new ServiceLocator(certificateStore, logger, enrollmentStorage, configuration, enrollmentService, aetSmartCardUtil, new InMemoryPinCache(), workflowStateService, pushRegistrationService, progressIndicator);
    }

    /**
     * The keys are the names the workflow XML uses to bind to handlers through
     * registerMethodListeners. "cacheSigningPin" and "cacheSigningPinAfterSigning" get separate
     * CacheSigningPin instances, and "bulkSignStop" is served by BulkSignEnd.
     * customMethodListeners is applied last with putAll, so it must not be null, and any duplicate
     * key overrides the built-in handler.
     */
    private Map<String, Method> createMethodListeners(ServiceLocator serviceLocator, Map<String, Method> customMethodListeners) {
        Map<String, Method> methods = new HashMap<>();
        methods.put("getCertificateForAuthentication", new GetCertificateForAuthentication(serviceLocator));
        methods.put("getCertificatesForSigning", new GetCertificatesForSigning(serviceLocator));
        methods.put("getSigningRequests", new GetSigningRequests(serviceLocator));
        methods.put("signRequestPKCS7", new SignRequestPKCS7(serviceLocator));
        methods.put("signRequestPKCS1", new SignRequestPKCS1(serviceLocator));
        methods.put("signRequestHash", new SignRequestHash(serviceLocator));
        methods.put("submitSignedRequest", new SubmitSignedRequest(serviceLocator));
        methods.put("submitRejectedRequest", new SubmitRejectedRequest(serviceLocator));
        methods.put("getRequestType", new GetRequestType(serviceLocator));
        methods.put("getDataToSign", new GetDataToSign(serviceLocator));
        methods.put("getUserName", new GetUsername(serviceLocator));
        methods.put("getSoftPinComplexity", new GetSoftPinComplexity(serviceLocator));
        methods.put("preEnrolled", new PreEnrolled(serviceLocator));
        methods.put("softEnroll", new SoftEnroll(serviceLocator));
        methods.put("importSoftEnroll", new ImportSoftEnroll(serviceLocator));
        methods.put("hasEnrolledPin", new HasEnrolledPin(serviceLocator));
        methods.put("setServerEnvironment", new SetServerEnvironment(serviceLocator));
        methods.put("importEnrollmentData", new ImportEnrollmentData(serviceLocator));
        methods.put("determineEnrollmentType", new DetermineEnrollmentType(serviceLocator));
        methods.put("hasPushRegistration", new HasPushRegistration(serviceLocator));
        methods.put("checkAndRegisterPushToken", new CheckAndRegisterPushToken(serviceLocator));
        methods.put("cacheAuthenticationPin", new CacheAuthenticationPin(serviceLocator));
        methods.put("canUseSigningPinCacheForAuthentication", new CanUseSigningPinCacheForAuthentication(serviceLocator));
        methods.put("canUseAuthenticationPinCacheForSigning", new CanUseAuthenticationPinCacheForSigning(serviceLocator));
        methods.put("clearWorkflowState", new ClearWorkflowState(serviceLocator));
        methods.put("createFilterForRequest", new CreateFilterForRequest(serviceLocator));
        methods.put("getCertificatesForPreEnrolled", new GetCertificatesForPreEnrolled(serviceLocator));
        methods.put("getCachedAuthenticationOrSigningPin", new GetCachedAuthenticationOrSigningPin(serviceLocator));
        methods.put("getCachedAuthenticationPin", new GetCachedAuthenticationPin(serviceLocator));
        methods.put("getCachedSigningPin", new GetCachedSigningPin(serviceLocator));
        methods.put("saveSelectedCertificateInStore", new SaveSelectedCertificateInStore(serviceLocator));
        methods.put("revokeCertificate", new RevokeCertificate(serviceLocator));
        methods.put("temporaryDisableCertificate", new TemporaryDisableCertificate(serviceLocator));
        methods.put("permanentDisableCertificate", new PermanentDisableCertificate(serviceLocator));
        methods.put("cacheSigningPin", new CacheSigningPin(serviceLocator));
        methods.put("getPinStateOfSoftStore", new GetPinStateOfSoftStore(serviceLocator));
        methods.put("getPinState", new GetPinstate(serviceLocator));
        methods.put("getPinStateForPreEnrolled", new GetPinStateForPreEnrolled(serviceLocator));
        methods.put("reset", new Reset(serviceLocator));
        methods.put("bulkSignStart", new BulkSignStart(serviceLocator));
        methods.put("bulkSignStop", new BulkSignEnd(serviceLocator));
        methods.put("cacheSigningPinAfterSigning", new CacheSigningPin(serviceLocator));
        methods.put("handleRenewalRequest", new HandleRenewalRequest(serviceLocator));
        methods.put("handleSignRenewal", new HandleSignRenewal(serviceLocator));
        methods.put("handleRenewalPassword",new HandleRenewalPassword(serviceLocator));
        methods.put("handleRenewal",new HandleRenewal(serviceLocator));
        methods.putAll(customMethodListeners);
        return methods;
    }


    /**
     * The pin caches are cleared before storage is wiped and the flow is restarted. Only
     * AETException is routed to errorCallBack; if start was never called, restart's
     * IllegalStateException reaches the caller instead.
     */
    private void reset() {
        try {
            invalidatePinCaches();
            serviceLocator.getEnrollmentStorage().reset();
            restart();
        } catch (AETException e) {
            errorCallBack.handle(e);
        }

    }

    /**
     * Valid only when the configuration reports itself valid and the workflow stream was opened.
     */
    private boolean isWorkFlowConfigurationSetupValid() {
        return domainConfiguration.isDomainConfigurationValid() && workflowConfiguration != null;
    }

    /**
     * Returns the library version and commit joined by " ; ".
     */
    public String getVersion() {
        return VersionLibAET.getVersion() + " ; " + VersionLibAET.getGitCommit();
    }

    public String getEnrolledUsername() {
        return serviceLocator.getEnrollmentStorage().getUsername();
    }

    /**
     * The environment code from the configuration serves as the OTP prefix.
     */
    public String getEnrolledOtpPrefix() {
        return domainConfiguration.getEnvironmentCode();
    }

    /**
     * Asks the certificate store for enrolled certificates matching the "(usage=clientAuth)"
     * filter and returns the first one. It returns null when there is no match or when any
     * exception occurs, which is logged rather than thrown.
     */
    private X509Certificate getEnrolledCertificate() {
        try {
            CertificateStore certificateStore = serviceLocator.getCertificateStore();
            FilterParser filterParser = new FilterParser();
            CertificateCriteria certificateCriteria = filterParser.parse("(usage=clientAuth)");
            certificateCriteria.setCertificateOrigin(CertificateOrigin.ENROLLED);
            List<CertificateWithPrivateKeyReference> certificates = certificateStore.getCertificateWithPrivateKeys(certificateCriteria, null);
            if (certificates != null && !certificates.isEmpty()) {
                return certificates.get(0).getCertificate();
            }
        } catch (Exception e) {
            logger.e(LOG, "Error during getCertificateExpirationDate", e);
        }
        return null;
    }

    /**
     * Returns null, not an empty table, when no enrolled certificate is found. expirationDate is
     * the certificate's notAfter, formatted in the device's long date format. If the certificate
     * cannot be encoded for reading its names, the three name entries are set to empty strings and
     * expirationDate is kept.
     */
    public Hashtable<String, String> getCertificateInformation() {
        Hashtable<String, String> properties = new Hashtable<>();
        X509Certificate enrolledCertificate = getEnrolledCertificate();
        if (enrolledCertificate == null) {
            return null;
        }
        Date expirationDate = enrolledCertificate.getNotAfter();
        properties.put("expirationDate", DateFormat.getLongDateFormat(activity.getApplicationContext()).format(expirationDate));
        try {
            JcaX509CertificateHolder certHolder = new JcaX509CertificateHolder(enrolledCertificate);
            properties.put("commonName", getFirstValueFromRDNs(certHolder.getSubject().getRDNs(BCStyle.CN)));
            properties.put("issuerCommonName", getFirstValueFromRDNs(certHolder.getIssuer().getRDNs(BCStyle.CN)));
            properties.put("issuerOrganization", getFirstValueFromRDNs(certHolder.getIssuer().getRDNs(BCStyle.O)));

        } catch (CertificateEncodingException e) {
            properties.put("commonName", "");
            properties.put("issuerCommonName", "");
            properties.put("issuerOrganization", "");
        }
        return properties;
    }

    /**
     * Returns the first attribute value of the first RDN, or "" when there are no RDNs or the
     * first RDN is empty, so Hashtable.put never gets a null. For a subject with CN=Alpha and
     * CN=Beta, the result is "Alpha".
     */
    private String getFirstValueFromRDNs(RDN[] rdns) {
        if (rdns.length == 0) {
            return "";
        } else {
            RDN firstRdn = rdns[0];
            if (firstRdn.size() == 0) {
                return "";
            } else {
                return firstRdn.getFirst().getValue().toString();
            }
        }
    }

    /**
     * getWorkflowResourceId returns an Integer that is unboxed for openRawResource, so the
     * configuration must supply a non-null id.
     */
    private void loadWorkFlowStream() {
        Integer resourceId = domainConfiguration.getWorkflowResourceId();
        workflowConfiguration = activity.getResources().openRawResource(resourceId);
    }

    /**
     * Delegates entirely to enrollment storage and returns its result unchanged.
     */
    public String exportEnrollment(String username, String exportPassword, String environmentId, String targetDir) {
        return this.serviceLocator.getEnrollmentStorage().exportEnrollment(username, exportPassword, environmentId, targetDir);
    }

    /**
     * Clears the stored push token by saving null; nothing here contacts a push server.
     */
    public void unregisterFCMToken() {
       this.serviceLocator.getEnrollmentStorage().savePushToken(null);
    }
}
