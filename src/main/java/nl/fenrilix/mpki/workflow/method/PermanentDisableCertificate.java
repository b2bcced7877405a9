/*
 * Marks a stored certificate as not to be used by setting its don't-use flag and saving its
 * metadata through the enrollment storage. Certificates of type SMART_NOT_PRE_ENROLLED are left
 * unchanged but still get "OK". Any exception, including a missing or wrongly typed "certificate"
 * argument, gives AET_ERROR_UNABLE_TO_UPDATE_CERTIFICATE.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.CertificateType;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

/**
 * Method run by background-thread.
 */
public class PermanentDisableCertificate extends AsyncMethod {
    private static final String LOG = PermanentDisableCertificate.class.getSimpleName();
    private final ServiceLocator serviceLocator;
    private final Logger logger;


    public PermanentDisableCertificate(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        logger = serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler resultHandler) {
        // The whole arguments map is logged here, unlike the import and signing methods, which log
        // "...".
        logger.d(LOG, "Executing Method " + PermanentDisableCertificate.class.getSimpleName() + ": arguments: " + arguments);
        try {
            CertificateWithPrivateKeyReference certificate = (CertificateWithPrivateKeyReference) arguments.get("certificate");
            // Only the in-memory flag is set for the skipped type, so nothing is written for it;
            // the result is "OK" either way.
            if (certificate.getCertificateType() != CertificateType.SMART_NOT_PRE_ENROLLED) {
                certificate.setDontUse(true);
                serviceLocator.getEnrollmentStorage().updateCertificateMetadata(certificate);
            }
            resultHandler.handle(new MethodResult("OK"));
        } catch (Exception e) {
            logger.e(LOG, "Exception occurred during saving of certificate", e);
            resultHandler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_UNABLE_TO_UPDATE_CERTIFICATE)));
        }
    }
}
