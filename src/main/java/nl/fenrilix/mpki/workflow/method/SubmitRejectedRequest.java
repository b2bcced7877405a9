/*
 * Submits a rejection of a signature request to the ADSS service by posting the request with no
 * signed data and the AdssService.SRES_SC_USER_CANCEL status. The credential, request and PIN are
 * read from the parameter map before createSendSignaturePostRequest does the posting, and its
 * response is only logged. Outcomes map to OK, BADPIN, MISSING_IDENTITY, or ERROR with either a
 * connection or a submission error code. It follows the same pattern as SubmitSignedRequest and
 * differs in the null signed hash, the status constant and the log text.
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

public class SubmitRejectedRequest extends AsyncMethod
{
    private static final String LOG = SubmitRejectedRequest.class.getSimpleName();

    private final ServiceLocator serviceLocator;
    private final Logger logger;


    public SubmitRejectedRequest( ServiceLocator serviceLocator )
    {
        this.serviceLocator = serviceLocator;
        this.logger = serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous( Map<String, Object> parameters, MethodResultHandler resultHandler )
    {

        logger.d( LOG, LogHelper.scrub( "Executing Method SubmitRejectedRequest; arguments: " + parameters ) );

        //certificate is used in this case, not signed hash
        CertificateWithPrivateKeyReference credentialReference = (CertificateWithPrivateKeyReference)parameters.get(
                "certificate" );
        SignatureRequest request = (SignatureRequest)parameters.get( "request" );

        // String.class.cast leaves a missing PIN as null. Like the casts above, it runs outside
        // the try, so a value of the wrong type throws to the caller and no result reaches the
        // handler.
        String pin = String.class.cast( parameters.get( "pin" ) );

        try
        {
            // submit to adss
            SignaturePostResponse signaturePostResponse =
                    serviceLocator.getAdssService().createSendSignaturePostRequest( request, null, credentialReference,
                            pin, AdssService.SRES_SC_USER_CANCEL );

            // The response is only logged and not inspected; returning from the post without an
            // exception is what counts as success.
            logger.d( LOG, "signaturePostResponse: " + signaturePostResponse );

            // No error, so die with extreme prejudice
            resultHandler.handle( MethodResultBuilder.createMethodResult( "OK" ).build() );
        }
        catch ( IncorrectPasswordException ipex )
        {
            logger.e( LOG, "Incorrect password used." );
            resultHandler.handle( new MethodResult( "BADPIN" ) );
        }
        catch ( MissingIdentityException mi )
        {
            // A missing identity is reported as its own status, so the handler can tell it apart
            // from a failed submission.
            mi.printStackTrace();
            resultHandler.handle( new MethodResult( "MISSING_IDENTITY" ) );
        }
        catch ( Exception ex )
        {
            logger.e( LOG, "Submission of the reject failed.", ex );

            // display the error and die
            if ( ex.getCause() instanceof UnknownHostException )
            {
                resultHandler.handle( MethodResultBuilder.createMethodResult( "ERROR" ).addResult(
                        "error",
                        new AETException( ErrorCode.AET_ERROR_CONNECTION, ex ) ).build() );
            }
            else
            {
                resultHandler.handle( MethodResultBuilder.createMethodResult( "ERROR" ).addResult(
                        "error",
                        new AETException( ErrorCode.AET_ERROR_SUBMITTING_SIGNATURE, ex ) ).build() );
            }

        }
    }
}
