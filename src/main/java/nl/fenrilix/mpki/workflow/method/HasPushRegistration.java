/*
 * Answers "YES" or "NO" depending on whether the push service reports a registration. An exception
 * becomes an error result with the push-registration error code, without the original cause.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.service.push.PushService;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;

public class HasPushRegistration extends AsyncMethod {

    private static final String LOG = HasPushRegistration.class.getSimpleName();

    private final Logger logger;
    private final PushService pushService;

    /**
     * Only the logger and the push service are taken from the locator; the locator itself is not
     * kept.
     */
    public HasPushRegistration(ServiceLocator locator) {
        logger = locator.getLogger();
        pushService = locator.getPushService();
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler handler) {
        logger.d(LOG, "Executing Method HasPushRegistration; arguments: " + arguments);
        try {
            if (pushService.hasPushRegistration()) {
                handler.handle(new MethodResult("YES"));
            } else {
                handler.handle(new MethodResult("NO"));
            }
        } catch (Exception e) {
            e.printStackTrace();

            // The stack trace goes only to standard error, and the error result carries just the
            // push-registration error code.
            handler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_PUSH_REGISTRATION_ERROR)));
        }
    }
}
