package nl.fenrilix.mpki;

import nl.fenrilix.mpki.enrollment.EnrollmentService;
import nl.fenrilix.mpki.enrollment.EnrollmentStorage;
import nl.fenrilix.mpki.pinCache.PinCache;
import nl.fenrilix.mpki.secureelement.SmartCardUtil;
import nl.fenrilix.mpki.service.adss.AdssService;
import nl.fenrilix.mpki.service.push.PushService;
import nl.fenrilix.mpki.workflow.state.StateService;

/**
 * Provide access to the services realized by this library.
 */
public class ServiceLocator {


    private final CertificateStore certificateStore;
    private final Logger logger;
    private final EnrollmentStorage enrollmentStorage;
    private final DomainConfiguration configuration;
    private final EnrollmentService enrollmentService;
    private final AdssService adssService;
    private final PushService pushService;
    private final StateService stateService;
    private final SmartCardUtil smartCardUtil;
    private final PinCache pinCache;
    private final ProgressIndicator progressIndicator;

    /**
     * Initializes the service locator with all the service needed.
     * @param certificateStore the certificate storage
     * @param logger           the logger
     * @param enrollmentStorage the enrollment storage
     * @param configuration    the configuration of the client.
     * @param enrollmentService the enrollment service
     * @param smartCardUtil smart card util
     * @param pinCache the cache
     * @param stateService the service handling state fetching
     * @param pushService the push service
     * @param progressIndicator the progress indicator
     */
    public ServiceLocator(CertificateStore certificateStore,
                          Logger logger,
                          EnrollmentStorage enrollmentStorage,
                          DomainConfiguration configuration,
                          EnrollmentService enrollmentService,
                          SmartCardUtil smartCardUtil,
                          PinCache pinCache,
                          StateService stateService,
                          PushService pushService,
                          ProgressIndicator progressIndicator) {
        this.certificateStore = certificateStore;
        this.logger = logger;
        this.enrollmentStorage = enrollmentStorage;
        this.configuration = configuration;
        this.enrollmentService = enrollmentService;
        // The only service created here rather than passed in. It shares the locator's
        // configuration and logger instances.
        this.adssService = new AdssService(configuration, logger);
        this.pushService = pushService;
        this.smartCardUtil = smartCardUtil;
        this.pinCache = pinCache;
        this.stateService = stateService;
        this.progressIndicator = progressIndicator;
    }

    public PinCache getPinCache() {
        return pinCache;
    }

    public CertificateStore getCertificateStore() {
        return certificateStore;
    }

    public Logger getLogger() {
        return logger;
    }

    public EnrollmentStorage getEnrollmentStorage() {
        return enrollmentStorage;
    }

    public DomainConfiguration getConfiguration() {
        return configuration;
    }

    public EnrollmentService getEnrollmentService() {
        return enrollmentService;
    }

    public AdssService getAdssService() {
        return adssService;
    }

    public PushService getPushService() {
        return pushService;
    }

    public StateService getStateService() {
        return stateService;
    }

    public SmartCardUtil getSmartCardUtil() {
        return smartCardUtil;
    }

    public ProgressIndicator getProgressIndicator() {
        return progressIndicator;
    }
}
