/*
 * Submits a signed hash for a signature request to the ADSS service with the
 * AdssService.SRES_SC_OK status. The signed data, credential, request and PIN come from the
 * parameter map under "signeddata", "certificate", "request" and "pin".
 * createSendSignaturePostRequest posts them in one call, and its response is only logged. Success
 * yields OK; failures map to BADPIN, MISSING_IDENTITY, or ERROR with a connection or submission
 * code, in the same way as SubmitRejectedRequest.
 */
package nl.fenrilix.mpki.workflow.method;

import java.net.UnknownHostException;
import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.secureelement.IncorrectPasswordException;
import nl.fenrilix.mpki.service.adss.AdssService;
import nl.fenrilix.mpki.service.adss.SignaturePostResponse;
import nl.fenrilix.mpki.service.adss.SignatureRequest;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.MissingIdentityException;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class SubmitSignedRequest extends AsyncMethod
{
    private static final String LOG = SubmitSignedRequest.class.getSimpleName();

    private final ServiceLocator serviceLocator;
    private final Logger logger;


    public SubmitSignedRequest( ServiceLocator serviceLocator )
    {
        this.serviceLocator = serviceLocator;
        this.logger = serviceLocator.getLogger();
    }


    @Override
    public void executeAsynchronous( Map<String, Object> parameters, MethodResultHandler resultHandler )
    {
        logger.d( LOG, LogHelper.scrub( "Executing Method SubmitSignedRequest; arguments: " + parameters ) );

        // The signed bytes are passed on as given, so an absent entry reaches the service as null.
        byte[] signedHash = (byte[]) parameters.get("signeddata");
        CertificateWithPrivateKeyReference credentialReference =
                (CertificateWithPrivateKeyReference) parameters.get("certificate");
        SignatureRequest request = (SignatureRequest) parameters.get("request");
        // These reads come before the try, so a ClassCastException from a mistyped entry
        // propagates to the caller instead of becoming an ERROR result.
        String pin = String.class.cast(parameters.get("pin"));

        try
        {
            // submit to adss
            SignaturePostResponse signaturePostResponse = serviceLocator.getAdssService().createSendSignaturePostRequest(request,
                    signedHash, credentialReference, pin, AdssService.SRES_SC_OK);

            logger.d(LOG, "signaturePostResponse (SPRes): " + signaturePostResponse);

            // No error, so die with extreme prejudice
            resultHandler.handle(MethodResultBuilder.createMethodResult("OK").build());
        }
        catch (IncorrectPasswordException ipex)
        {
            // This handler is listed before the generic catch, so a wrong PIN yields BADPIN rather
            // than ERROR.
            logger.e(LOG, "Incorrect password used.");
            resultHandler.handle(new MethodResult("BADPIN"));
        }
        catch (MissingIdentityException mi)
        {
            mi.printStackTrace();
            resultHandler.handle(new MethodResult("MISSING_IDENTITY"));
        }
        catch (Exception ex)
        {
            logger.e(LOG, "Submission of the signature failed.", ex);

            // display the error and die
            if ( ex.getCause() instanceof UnknownHostException )
            {
                resultHandler.handle(MethodResultBuilder.createMethodResult("ERROR").addResult(
                        "error",
                        new AETException(ErrorCode.AET_ERROR_CONNECTION, ex)).build());
            }
            else
            {
                resultHandler.handle(MethodResultBuilder.createMethodResult("ERROR").addResult(
                        "error",
                        new AETException(ErrorCode.AET_ERROR_SUBMITTING_SIGNATURE, ex)).build());
            }
        }
    }
}
