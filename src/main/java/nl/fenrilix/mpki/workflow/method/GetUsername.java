/*
 * Reads the username kept in enrollment storage and reports it as "USERNAMEFOUND" with a
 * "userName" entry, or as "USERNAMENOTFOUND" when the stored value is null. The storage is reset
 * right after the read, before either outcome is reported. Any exception, including one thrown by
 * the reset, is reported as an enrollment error that carries the original cause.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.enrollment.EnrollmentStorage;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class GetUsername extends AsyncMethod {

    private static final String LOG = GetUsername.class.getSimpleName();

    private final ServiceLocator serviceLocator;
    private final Logger logger;

    public GetUsername(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        this.logger = serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler handler) {
        logger.d(LOG, "Executing Method GetUsername: arguments: " + arguments);
        try {
            EnrollmentStorage enrollmentStorage = serviceLocator.getEnrollmentStorage();
            String userName = enrollmentStorage.getUsername();
            // The name is already copied into a local variable, so resetting here does not lose
            // it. The reset runs whether or not a name was found. If the reset throws, the catch
            // block reports an error instead of the name.
            enrollmentStorage.reset();
            if (userName != null) {
                logger.i(LOG, "found username: " + userName);
                handler.handle(MethodResultBuilder
                        .createMethodResult("USERNAMEFOUND")
                        .addResult("userName", userName)
                        .build());
            } else {
                logger.i(LOG, "username was not found");
                handler.handle(new MethodResult("USERNAMENOTFOUND"));
            }
        } catch (Exception e) {
            logger.e(LOG, "Exception occurred retrieving the username", e);
            // createErrorResult comes from AsyncMethod. Unlike the renewal methods, this passes
            // the caught exception as the cause of the AETException.
            handler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_ENROLLMENT, e)));
        }
    }
}
