/*
 * When a SMART_NOT_PRE_ENROLLED certificate is picked for signing, it is retyped to
 * SMART_NOT_PRE_ENROLLED_BUT_PICKED_FOR_SIGNING and its metadata is added to the enrollment
 * storage. Certificates of any other type are left alone and still get "OK".
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.CertificateType;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

/**
 * Method run by background-thread. Saves selected certificate in store when a certificate is selected for
 * signing.
 */
public class SaveSelectedCertificateInStore extends AsyncMethod {
    private static final String LOG = SaveSelectedCertificateInStore.class.getSimpleName();
    private final ServiceLocator serviceLocator;
    private final Logger logger;


    public SaveSelectedCertificateInStore(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        logger = serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler resultHandler) {
        logger.d(LOG, "Executing Method " + SaveSelectedCertificateInStore.class.getSimpleName() + ": arguments: " + arguments);
        try {
            CertificateWithPrivateKeyReference certificate = (CertificateWithPrivateKeyReference) arguments.get("certificate");
            // This test is the exact inverse of the one in RevokeCertificate and
            // PermanentDisableCertificate, so this is the only one of the three that writes
            // metadata for this type.
            if (certificate.getCertificateType() == CertificateType.SMART_NOT_PRE_ENROLLED) {
                certificate.setCertificateType(CertificateType.SMART_NOT_PRE_ENROLLED_BUT_PICKED_FOR_SIGNING);
                // This line adds the metadata rather than updating it, and runs only after the
                // type has been changed, so the stored entry carries the new type.
                serviceLocator.getEnrollmentStorage().addCertificateMetadata(certificate);
            }
            resultHandler.handle(new MethodResult("OK"));

        } catch (Exception e) {
            logger.e(LOG, "Exception occurred during saving of certificate", e);
            // Unlike its sibling methods, this one attaches the cause to the AETException.
            resultHandler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_UNABLE_TO_UPDATE_CERTIFICATE, e)));
        }
    }
}
