/*
 * Updates the server configuration from the one-time password: the configuration chooses its
 * environment settings from it and reports whether anything changed. The result returns the user
 * name together with either the one-time password extracted by the configuration or the original
 * value. A null user name or password gives a bare "ERROR"; any exception gives
 * AET_ERROR_WORKFLOW_CONFIGURATION with the cause attached.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

/**
 * Method that is called through the workflow to update the serverconfiguration
 * Parameters: otp and username
 */
public class SetServerEnvironment extends AsyncMethod {

	private static final String LOG = SetServerEnvironment.class.getSimpleName();

	private final ServiceLocator serviceLocator;
    private final Logger logger;


    public SetServerEnvironment(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        logger = serviceLocator.getLogger();
    }

    /**
     * Executed Asynchronous
     * @param arguments the list of parameters passed to the workflow
     * @param resultHandler Who processes the result that will be passed on after execution of this flow method 
     */
    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler resultHandler) {
        logger.d(LOG, "Executing Method " + SetServerEnvironment.class.getSimpleName() + ": arguments: ...");
        String otp;
        try {
            String userName = (String) arguments.get("userName");
            otp = (String) arguments.get("oneTimePassword");


            logger.i(LOG, "Determining enrollmentType for: " + userName);
            // Only null is rejected; empty strings pass this check and reach the configuration.
            if (userName == null || otp == null) {
                logger.i(LOG, "Unable to set ServerConfiguration Environment");
                resultHandler.handle(new MethodResult("ERROR"));
            } else {
                // The user name is written to the info log here, although the arguments themselves
                // are masked in the debug line above.
                logger.i(LOG, "Received username: " +userName);
                logger.i(LOG, "Setting the ServerConfiguration Environment: ");
                // The return value decides below whether the password must be transformed before
                // it is passed on.
                boolean envChanged = serviceLocator.getConfiguration().setEnvironmentConfigs(otp);

                String extractedOTP;
                if (envChanged) {
                    // The extraction runs only after an environment change; otherwise the password
                    // is passed on unchanged.
                    extractedOTP = serviceLocator.getConfiguration().getOTP(otp);
                }else{
                    extractedOTP = otp;
                }

                resultHandler.handle(MethodResultBuilder.createMethodResult("OK")
                        .addResult("userName", userName)
                        .addResult("oneTimePassword", extractedOTP)
                        .build());
            }
        } catch (Exception e) {
            logger.e(LOG, "Exception occurred when setting the ServerConfiguration Environment", e);
            resultHandler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_WORKFLOW_CONFIGURATION, e)));
        }
    }
}
