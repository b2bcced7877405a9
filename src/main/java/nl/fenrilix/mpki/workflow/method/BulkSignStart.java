/*
 * Opens a bulk signing session: it reads hashing and signature format options from the request's
 * profile id, posts a start status to the ADSS service, and builds a BulkSignSession for the
 * signing steps that follow. On success it reports OK with the outputs "session" and "sessionId".
 * A wrong pin gives BADPIN and a missing identity gives MISSING_IDENTITY. Any other exception
 * gives ERROR with an AETException under "error".
 */
package nl.fenrilix.mpki.workflow.method;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.AlgorithmType;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.identity.SigningException;
import nl.fenrilix.mpki.secureelement.IncorrectPasswordException;
import nl.fenrilix.mpki.service.adss.AdssService;
import nl.fenrilix.mpki.service.adss.BulkSignSession;
import nl.fenrilix.mpki.service.adss.SignatureRequest;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.MissingIdentityException;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

import org.spongycastle.util.encoders.Base64;

public class BulkSignStart extends AsyncMethod {
    private static final String LOG = BulkSignStart.class.getSimpleName();
    /**
     * These patterns are case-insensitive and may match anywhere in the profile id, so
     * "HASHALGORITHM=SHA256" also matches.
     */
    private static Pattern HASH_ALGORITHM_TYPE_SHA1_PATTERN = Pattern.compile("hashAlgorithm=sha1", Pattern.CASE_INSENSITIVE);
    private static Pattern HASH_ALGORITHM_TYPE_SHA256_PATTERN = Pattern.compile("hashAlgorithm=sha256", Pattern.CASE_INSENSITIVE);
    private static Pattern SIGNATURE_FORMAT_PKCS1_PATTERN = Pattern.compile("signatureFormat=pkcs1", Pattern.CASE_INSENSITIVE);
    private static Pattern SIGNATURE_FORMAT_PKCS7_PATTERN = Pattern.compile("signatureFormat=pkcs7", Pattern.CASE_INSENSITIVE);

    /**
     * Overwritten on each run, so it holds only the session this instance started last.
     */
    private BulkSignSession bulksignSession;
    private final ServiceLocator serviceLocator;
    private final Logger logger;
    public BulkSignStart(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        this.logger = serviceLocator.getLogger();
    }

    @Override public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler resultHandler) {

      logger.d(LOG, "executing: BulkSign; arguments: " + arguments.keySet());
      try {
          SignatureRequest request = (SignatureRequest)arguments.get("request");
          CertificateWithPrivateKeyReference certificateForSigning = (CertificateWithPrivateKeyReference) arguments.get("certificateForSigning");
          CertificateWithPrivateKeyReference certificateForAuthentication = (CertificateWithPrivateKeyReference) arguments.get("certificateForAuthentication");
          String pin = String.class.cast(arguments.get("pin"));

          // A null profile id throws at contains below and ends in ERROR.
          String pid = request.getProfileID();
          AlgorithmType algorithmType = AlgorithmType.NONE;
          BulkSignSession.SignatureType signatureFormat = BulkSignSession.SignatureType.PKCS1;
          // Unlike the patterns, this check is case-sensitive: "computeHash=FALSE" leaves
          // shouldHash true.
          boolean shouldHash = !pid.contains("computeHash=false");

          logger.d(LOG, "The HASH is set to be computed?: " + shouldHash);
          logger.d(LOG, "Determining pid parameters: " + pid);

          // PKCS#7 is checked first and forces SHA256, so
          // "signatureFormat=pkcs7;hashAlgorithm=sha1" yields PKCS7 with SHA256, not SHA1.
          if (SIGNATURE_FORMAT_PKCS7_PATTERN.matcher(pid).find()) {
              logger.d(LOG, "PKCS#7 parameter detected, defaults to sha256: ");
              algorithmType = AlgorithmType.SHA256;
              signatureFormat = BulkSignSession.SignatureType.PKCS7;
          } else if (HASH_ALGORITHM_TYPE_SHA1_PATTERN.matcher(pid).find()) {
              logger.d(LOG, "SHA1 parameter detected");
              algorithmType = AlgorithmType.SHA1;
          } else if (HASH_ALGORITHM_TYPE_SHA256_PATTERN.matcher(pid).find()) {
              logger.d(LOG, "SHA256 parameter detected");
              algorithmType = AlgorithmType.SHA256;
          } else {
              logger.d(LOG, "Default no-hash and pkcs#1 signature");
          }

          final AdssService adssService = serviceLocator.getAdssService();

          // The UUID text is 36 characters, so uuidBytes is 36 bytes and uuidBase64 is 48
          // characters.
          UUID uuid = UUID.randomUUID();
          // The session id is the UTF-8 text of a random uuid; it is sent base64 encoded
          byte[] uuidBytes = uuid.toString().getBytes(Charset.forName("UTF-8"));

          String uuidBase64 = new String(Base64.encode(uuidBytes));

          // The signing certificate's encoded form goes as Base64 text with the start request.
          String certificate = com.leansoft.nano.util.Base64.encode(certificateForSigning.getCertificate().getEncoded());
          logger.d(LOG, "Signing certificate, B64: " + certificate );
          logger.d(LOG, "Sending bulksign session started to server, Id: " + uuidBase64);
          // The start is posted with the authentication certificate and pin; if it throws, no
          // session is created and the catch blocks below pick the outcome.
          adssService.createSendSignaturePostRequest(request, uuidBytes, certificateForAuthentication, pin, AdssService.SRES_SC_OK, certificate);

          logger.d(LOG, "Creating bulksign session handler");
          // The session keeps the pin and both certificates for the signing steps that follow.
          this.bulksignSession = new BulkSignSession(pin, certificateForSigning, certificateForAuthentication, adssService, uuidBase64, signatureFormat, algorithmType, shouldHash, logger);

          // sessionId is the Base64 text that BulkSignEnd decodes back into these same bytes.
          resultHandler.handle(MethodResultBuilder.createMethodResult("OK").addResult("session", this.bulksignSession).addResult("sessionId", uuidBase64).build());
      } catch (IncorrectPasswordException iPasswordException) {
        logger.e(LOG, "Exception: Incorrect password used.", iPasswordException);
        resultHandler.handle(new MethodResult("BADPIN"));
      } catch (MissingIdentityException mIdException) {
          logger.e(LOG, "Exception: MissingIdentity.", mIdException);
          mIdException.printStackTrace();
          resultHandler.handle(new MethodResult("MISSING_IDENTITY"));
      } catch (Exception e) {
          logger.e(LOG, "Exception: SignRequestPKCS1 failed. ", e);
          resultHandler.handle(MethodResultBuilder.createMethodResult("ERROR").addResult("error", new AETException(ErrorCode.AET_ERROR_SIGNING_REQUEST, e)).build());
      }
    }

    private byte[] handleStartRequest(
        AdssService adssService,
        CertificateWithPrivateKeyReference certificateForSigning,
        CertificateWithPrivateKeyReference certificateForAuthentication,
        SignatureRequest request,
        String pin) throws
        IncorrectPasswordException, SigningException, MissingIdentityException {


        UUID uuid = UUID.randomUUID();
        // The session id is the UTF-8 text of a random uuid
        byte[] uuidBytes = uuid.toString().getBytes(Charset.forName("UTF-8"));

        adssService.createSendSignaturePostRequest(request, uuidBytes, certificateForAuthentication, pin, AdssService.SRES_SC_OK);

        return uuidBytes;
    }
}
