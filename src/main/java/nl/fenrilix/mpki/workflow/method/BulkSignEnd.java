/*
 * Ends a bulk signing session by posting a stopped status with the session id to the ADSS service,
 * then reports the outcome STOPPED. The request, authentication certificate, pin and Base64
 * session id come from the arguments. Any exception thrown while posting, including a wrong pin or
 * missing identity, is only logged, so the flow still moves on with STOPPED.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.secureelement.IncorrectPasswordException;
import nl.fenrilix.mpki.service.adss.AdssService;
import nl.fenrilix.mpki.service.adss.SignatureRequest;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.MissingIdentityException;

import org.spongycastle.util.encoders.Base64;

public class BulkSignEnd extends AsyncMethod {
  private static final String LOG = BulkSignEnd.class.getSimpleName();
  private final ServiceLocator serviceLocator;
  private final Logger logger;

  public BulkSignEnd(ServiceLocator serviceLocator) {
    this.serviceLocator = serviceLocator;
    this.logger = serviceLocator.getLogger();
  }

  @Override public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler resultHandler) {
      logger.d(LOG, "executing: BulkSignEnd; arguments: " + arguments.keySet());

      // These casts and the decode call sit outside the try block. A missing or mistyped
      // argument therefore throws to AsyncMethod, which reports ERROR.
      SignatureRequest request = (SignatureRequest) arguments.get("request");
      CertificateWithPrivateKeyReference reference = (CertificateWithPrivateKeyReference) arguments.get("certificateForAuthentication");
      String pin = String.class.cast(arguments.get("pin"));
      String sessionId = String.class.cast(arguments.get("sessionId"));

      // BulkSignStart sent the raw session id bytes and gave their Base64 text as sessionId.
      byte[] sessionIdBytes = Base64.decode(sessionId);

      AdssService adssService = serviceLocator.getAdssService();

      logger.e(LOG, "Stop bulk sign session: " + sessionId);

      try {
          // SRES_SC_STOPPED takes the place of the SRES_SC_OK status that BulkSignStart sent with
          // these same session id bytes.
          adssService.createSendSignaturePostRequest(request, sessionIdBytes, reference, pin, AdssService.SRES_SC_STOPPED);
      } catch (IncorrectPasswordException iPasswordException) {
          iPasswordException.printStackTrace();
          logger.e(LOG, "Exception: Incorrect password used.", iPasswordException);
      } catch (MissingIdentityException mIdException) {
            mIdException.printStackTrace();
            logger.e(LOG, "Exception: Missing Identity.", mIdException);
      } catch (Exception exception) {
          exception.printStackTrace();
          logger.e(LOG, "Exception: Submission of the signature failed.", exception);
      }

      logger.e(LOG, "Reporting STOPPED");
      // Reached both after a successful post and after any caught exception.
      resultHandler.handle(new MethodResult("STOPPED"));
  }
}
