/*
 * Produces a PKCS#1 signature for a SignatureRequest through the certificate's private key, using
 * the given hashing algorithm, PIN and computeHash flag, and returns the bytes as "data" in an
 * "OK" result. Its outcomes match SignRequestHash: "BADPIN" for an incorrect password,
 * "MISSING_IDENTITY" for a missing identity, and "ERROR" with AET_ERROR_SIGNING_REQUEST for
 * anything else.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.AlgorithmType;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.secureelement.IncorrectPasswordException;
import nl.fenrilix.mpki.service.adss.SignatureRequest;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.MissingIdentityException;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class SignRequestPKCS1 extends AsyncMethod {
    private static final String LOG = SignRequestPKCS1.class.getSimpleName();
    private final Logger logger;

    public SignRequestPKCS1(ServiceLocator serviceLocator) {
        logger = serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler resultHandler) {
        logger.d(LOG, "Executing Method SignRequestPKCS1; arguments: ...");
        try {
            SignatureRequest request = (SignatureRequest) arguments.get("request");
            CertificateWithPrivateKeyReference certificate = (CertificateWithPrivateKeyReference) arguments.get("certificate");
            String pin = (String) arguments.get("pin");
            AlgorithmType hashingAlgorithm = (AlgorithmType) arguments.get("hashingAlgorithm");
            // Unboxing a missing "computeHash" value throws NullPointerException, which ends in
            // the generic "ERROR" result.
            boolean computeHash = (Boolean) arguments.get("computeHash");

            // The PIN is turned into a char array inside the call, so a null PIN also falls into
            // the generic "ERROR" branch.
            byte[] data = certificate.signPKCS1(request, hashingAlgorithm, pin.toCharArray(), computeHash);
            resultHandler.handle(MethodResultBuilder.createMethodResult("OK")
                    .addResult("data", data)
                    .build());
        } catch (IncorrectPasswordException e) {
            // Only the fact of a bad PIN is logged, without the exception itself, and the caller
            // receives a result with no error attached.
            logger.e(LOG, "Incorrect password used.");
            resultHandler.handle(new MethodResult("BADPIN"));
        } catch (MissingIdentityException e) {
            e.printStackTrace();
            resultHandler.handle(new MethodResult("MISSING_IDENTITY"));
        } catch (Exception e) {
            logger.e(LOG, "SignRequestPKCS1 failed.", e);
            resultHandler.handle(MethodResultBuilder.createMethodResult("ERROR")
                    .addResult("error", new AETException(ErrorCode.AET_ERROR_SIGNING_REQUEST, e))
                    .build());
        }
    }
}
