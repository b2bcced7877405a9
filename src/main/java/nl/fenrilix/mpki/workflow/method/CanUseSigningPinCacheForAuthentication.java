/*
 * Decides whether the cached signing PIN may be reused for authentication. The result is "YES"
 * only when both the authentication and the signing certificate are of type SOFT and the PIN cache
 * returns a non-null signing PIN; otherwise it is "NO". Any exception is logged and handed to the
 * handler as a workflow error wrapping the cause, so the workflow always gets a result.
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

public class CanUseSigningPinCacheForAuthentication extends AsyncMethod {

    private static final String LOG = CanUseSigningPinCacheForAuthentication.class.getSimpleName();

    private final ServiceLocator serviceLocator;
    private final Logger logger;

    public CanUseSigningPinCacheForAuthentication(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        this.logger = serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {
        logger.d(LOG, "Executing Method CanUseSigningPinCacheForAuthentication: arguments: " + arguments);

        try {

            CertificateWithPrivateKeyReference certificateAuthentication = (CertificateWithPrivateKeyReference) arguments.get("authenticationCertificate");
            CertificateWithPrivateKeyReference certificateSigning = (CertificateWithPrivateKeyReference) arguments.get("signingCertificate");

            // The signing PIN is looked up with the authentication certificate, not the signing
            // certificate. The lookup runs before the type checks, so it happens even when the
            // answer will be NO.
            String signingPin = serviceLocator.getPinCache().tryGetSigningPin(certificateAuthentication);

            // Example: authentication SOFT, signing SOFT and a cached PIN gives YES, while an
            // authentication certificate of SOFT_PRE_ENROLLED gives NO even with a cached PIN. A
            // null certificate throws on getCertificateType and ends in the catch block.
            MethodResult result = CertificateType.SOFT.equals(certificateAuthentication.getCertificateType()) &&
                                  CertificateType.SOFT.equals(certificateSigning.getCertificateType()) &&
                                  signingPin != null ? new MethodResult("YES") :
                    new MethodResult("NO");
            methodResultHandler.handle(result);
        } catch (Exception e) {
            logger.e(LOG, "Exception occurred", e);
            methodResultHandler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_WORKFLOW, e)));
        }
    }
}
