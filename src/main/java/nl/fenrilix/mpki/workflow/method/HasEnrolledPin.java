/*
 * Answers "YES" when enrollment storage reports a stored PIN and "NO" otherwise. A failure also
 * answers "NO", so a caller cannot tell an error apart from the absence of a PIN.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

public class HasEnrolledPin extends AsyncMethod {
    private final static String LOG = HasEnrolledPin.class.getSimpleName();
    private final ServiceLocator serviceLocator;
    private final Logger logger;

    public HasEnrolledPin(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        this.logger = serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler handler) {
        logger.d(LOG, "Executing Method HasEnrolledPin; arguments: " + arguments);
        try {
            boolean haveEnrolled = serviceLocator.getEnrollmentStorage().hasPin();
            logger.i(LOG, "The user has enrolled before: " + haveEnrolled);
            handler.handle(new MethodResult( haveEnrolled ? "YES" : "NO"));
        } catch (Exception e) {
            // The exception is neither logged nor attached to the result, so the cause of the
            // failure is lost here.
            logger.e(LOG, "Exception occurred HasEnrolledPin");
            handler.handle(new MethodResult("NO"));
        }
    }
}
