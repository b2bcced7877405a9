/*
 * Reports YES when a signing step may reuse the cached authentication pin, and NO otherwise. YES
 * needs both certificates to be of type SOFT and a pin in the cache for the authentication
 * certificate. Exceptions are logged and reported through createErrorResult with
 * AET_ERROR_WORKFLOW.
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
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class CanUseAuthenticationPinCacheForSigning extends AsyncMethod {

  private static final String LOG = CanUseAuthenticationPinCacheForSigning.class.getSimpleName();
  private final ServiceLocator serviceLocator;
  private final Logger logger;

  public CanUseAuthenticationPinCacheForSigning(final ServiceLocator serviceLocator) {
    this.serviceLocator = serviceLocator;
    this.logger = serviceLocator.getLogger();
  }

  @Override
  public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler resultHandler) {
    logger.d(LOG, "Executing Method CanUseAuthenticationPinCacheForSigning: arguments: " + arguments);

    try {
      CertificateWithPrivateKeyReference authenticationCrt = (CertificateWithPrivateKeyReference) arguments.get("authenticationCertificate");
      CertificateWithPrivateKeyReference signingCrt = (CertificateWithPrivateKeyReference) arguments.get("signingCertificate");

      // The lookup runs before the type checks, so it happens even when the answer turns out NO; a
      // null return counts as no cached pin.
      String authenticationPin = serviceLocator.getPinCache().tryGetAuthenticationPin(authenticationCrt);

      final MethodResult result;
      // The && short-circuits: with an authentication certificate that is not SOFT the answer is
      // NO, and a null signing certificate goes unchecked; with a SOFT one, a null signing
      // certificate throws and gives the error result.
      if (authenticationCrt.getCertificateType() == CertificateType.SOFT && signingCrt.getCertificateType() == CertificateType.SOFT && authenticationPin != null) {
        result = MethodResultBuilder.createMethodResult("YES").build();
      } else {
        result = MethodResultBuilder.createMethodResult("NO").build();
      }

      resultHandler.handle(result);
    } catch (Exception e) {
      logger.e(LOG, "Exception occurred getting the pin", e);
      resultHandler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_WORKFLOW, e)));
    }
  }
}
