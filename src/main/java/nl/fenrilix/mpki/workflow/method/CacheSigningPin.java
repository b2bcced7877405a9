/*
 * Stores the given pin as the signing pin for a certificate in the service locator's pin cache and
 * reports OK. Any exception, including a wrong type under "certificate" or "pin", is logged and
 * reported through createErrorResult with AET_ERROR_WORKFLOW.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

public class CacheSigningPin extends AsyncMethod {

  private static final String LOG = CacheSigningPin.class.getSimpleName();
  private final ServiceLocator serviceLocator;
  private final Logger logger;

  public CacheSigningPin(final ServiceLocator serviceLocator) {
    this.serviceLocator = serviceLocator;
    this.logger = serviceLocator.getLogger();
  }

  @Override
  public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler resultHandler) {
    logger.d(LOG, "Executing Method CacheSigningPin: arguments: " + arguments.keySet());

    try {
      CertificateWithPrivateKeyReference certificate = (CertificateWithPrivateKeyReference) arguments.get("certificate");
      String pin = (String) arguments.get("pin");
      // Calls cacheSigningPin on the same cache where CacheAuthenticationPin calls
      // cacheAuthenticationPin; the two methods differ only in this call.
      this.serviceLocator.getPinCache().cacheSigningPin(pin, certificate);

      resultHandler.handle(new MethodResult("OK"));
    } catch (Exception e) {
      logger.e(LOG, "Exception occurred caching the pin", e);
      resultHandler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_WORKFLOW, e)));
    }
  }
}
