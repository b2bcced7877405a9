/*
 * Continues a software enrollment through the enrollment service and reports OK, or stops early
 * with IMPORT when a certificate is already supplied. The PIN, user name, session id, one-time
 * password and command list are read from the parameter map and handed to continueSoftEnrollment
 * in a single call. A wrong password becomes BADPIN. Every other exception becomes an error result
 * built by createErrorResult with the enrollment error code.
 */
package nl.fenrilix.mpki.workflow.method;

import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.enrollment.EnrollmentService;
import nl.fenrilix.mpki.secureelement.IncorrectPasswordException;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

public class SoftEnroll extends AsyncMethod
{
    private static final String LOG = SoftEnroll.class.getSimpleName();

    private final Logger logger;
    private final EnrollmentService enrollmentService;
    private final ServiceLocator serviceLocator;


    public SoftEnroll( ServiceLocator serviceLocator )
    {
        this.logger = serviceLocator.getLogger();
        this.enrollmentService = serviceLocator.getEnrollmentService();
        this.serviceLocator = serviceLocator;
    }


    @Override
    public void executeAsynchronous( Map<String, Object> parameters, MethodResultHandler resultHandler )
    {
        logger.d( LOG, LogHelper.scrub( "Executing Method SoftEnroll; arguments: " + parameters ) );

        try
        {
            // The "userName" value goes to the service as its first argument and the "pin" value
            // as its fourth, after the session id and the one-time password.
            String pin = (String)parameters.get( "pin" );
            String userName = (String)parameters.get( "userName" );

            Certificate certificate = (Certificate)parameters.get( "certificate" );
            // Any non-null "certificate" entry short-circuits the method: no enrollment call is
            // made and the result is IMPORT, even though the PIN and user name have already been
            // read.
            if ( certificate != null )
            {
                resultHandler.handle( new MethodResult( "IMPORT" ) );
                return;
            }

            // The list is a raw type and is passed through without checks, so its element type is
            // left to the enrollment service.
            List enrollmentCommands = (List)parameters.get( "commands" );
            String sessionId = (String)parameters.get( "sessionId" );
            String oneTimePassword = (String)parameters.get( "oneTimePassword" );

            // If this call throws, OK is never sent, and the result sent is the one from the
            // matching catch block.
            enrollmentService.continueSoftEnrollment( userName, sessionId, oneTimePassword, pin,
                    enrollmentCommands );

            resultHandler.handle( new MethodResult( "OK" ) );

        }
        catch ( IncorrectPasswordException ipex )
        {
            logger.e( LOG, "incorrect password" );
            resultHandler.handle( new MethodResult( "BADPIN" ) );
        }
        catch ( Exception e )
        {
            logger.e( LOG, "Exception occurred during soft enrollment", e );
            // Unlike the wrong-PIN case, the cause is not attached to the AETException here; only
            // the log line above records it.
            resultHandler.handle( createErrorResult( new AETException( ErrorCode.AET_ERROR_ENROLLMENT ) ) );
        }
    }
}
