/*
 * Signs the hash in a SignatureRequest with the private key behind the given certificate, unlocked
 * with the PIN, and returns the signature bytes as "data" in an "OK" result. An incorrect PIN
 * gives "BADPIN", a missing identity gives "MISSING_IDENTITY", and any other exception gives
 * "ERROR" with AET_ERROR_SIGNING_REQUEST.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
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

/**
 * Method run by background-thread. Signs hash with private key and returns results.
 */
public class SignRequestHash extends AsyncMethod {
    private static final String LOG = SignRequestHash.class.getSimpleName();
    private final Logger logger;


    public SignRequestHash(ServiceLocator serviceLocator) {
        logger = serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler resultHandler) {
        logger.d(LOG, "Executing Method " + SignRequestHash.class.getSimpleName() + "; arguments: ...");
        try {
            SignatureRequest request = (SignatureRequest) arguments.get("request");
            CertificateWithPrivateKeyReference certificate = (CertificateWithPrivateKeyReference) arguments.get("certificate");
            // A null PIN throws NullPointerException here and ends in the generic "ERROR" branch,
            // not in "BADPIN".
            char[] pin = ((String) arguments.get("pin")).toCharArray();
            byte[] data = certificate.signHash(request, pin);

            resultHandler.handle(MethodResultBuilder.createMethodResult("OK")
                    .addResult("data", data)
                    .build());
        } catch (IncorrectPasswordException e) {
            logger.e(LOG, "Incorrect password used.");
            resultHandler.handle(new MethodResult("BADPIN"));
        } catch (MissingIdentityException e) {
            // This prints to standard error and not through the logger, so it does not appear in
            // the logger's output.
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
