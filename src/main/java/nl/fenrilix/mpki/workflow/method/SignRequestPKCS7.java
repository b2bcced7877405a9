/*
 * Produces a PKCS#7 signature for a signature request using a stored credential, and reports the
 * outcome to the result handler. The request, credential and PIN are read from the parameter map,
 * and the credential does the signing. The resulting bytes go back under "data" with status OK. A
 * wrong PIN gives BADPIN, a missing identity gives MISSING_IDENTITY, and any other failure gives
 * ERROR carrying a signing error code.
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
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.MissingIdentityException;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class SignRequestPKCS7 extends AsyncMethod
{
    private static final String LOG = SignRequestPKCS7.class.getSimpleName();

    private final Logger logger;


    public SignRequestPKCS7( ServiceLocator serviceLocator )
    {
        this.logger = serviceLocator.getLogger();
    }


    @Override
    public void executeAsynchronous( Map<String, Object> parameters, MethodResultHandler resultHandler )
    {
        // The map includes the "pin" entry, so the logged text goes through LogHelper.scrub first.
        logger.d( LOG, LogHelper.scrub( "Executing Method SignRequestPKCS7; arguments: " + parameters ) );

        try
        {
            SignatureRequest request = (SignatureRequest)parameters.get( "request" );
            CertificateWithPrivateKeyReference certificateReference = (CertificateWithPrivateKeyReference)parameters.get(
                    "certificate" );
            // A missing "pin" entry makes this call throw, which lands in the generic handler and
            // yields ERROR rather than BADPIN.
            char[] pin = ( (String)parameters.get( "pin" ) ).toCharArray();

            byte[] pkcs7Data = certificateReference.signPKCS7( request, pin );

            // Display the result and stop the method
            MethodResult result = MethodResultBuilder.createMethodResult( "OK" ).addResult( "data",
                    pkcs7Data ).build();

            resultHandler.handle( result );
        }
        catch ( IncorrectPasswordException ipex )
        {
            // This handler sits ahead of the generic Exception handler, so a wrong PIN is reported
            // as BADPIN instead of ERROR.
            logger.e( LOG, "Incorrect password used." );
            resultHandler.handle( new MethodResult( "BADPIN" ) );
        }
        catch ( MissingIdentityException mi )
        {
            mi.printStackTrace();
            resultHandler.handle( new MethodResult( "MISSING_IDENTITY" ) );
        }
        catch ( Exception e )
        {
            // The original exception is wrapped in an AETException with AET_ERROR_SIGNING_REQUEST,
            // so every other kind of failure reaches the handler under that one error code.
            logger.e( LOG, "SignRequestPKCS7 failed.", e );
            resultHandler.handle( MethodResultBuilder.createMethodResult( "ERROR" ).addResult(
                    "error", new AETException( ErrorCode.AET_ERROR_SIGNING_REQUEST, e ) ).build() );
        }
    }
}
