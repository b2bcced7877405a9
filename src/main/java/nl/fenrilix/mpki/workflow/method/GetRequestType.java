/*
 * Reads the signing type of the ADSS request passed under "request" and uses its text form as the
 * workflow outcome name. Any failure, such as a missing request or a null type, ends in an ERROR
 * outcome with the workflow error code.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.service.adss.SignatureRequest;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

/**
 * determines what type of a request was received from the ADSS server, ie what kind of following flow if need to be followed
 */
public class GetRequestType extends AsyncMethod {

    private static final String LOG = GetRequestType.class.getSimpleName();

    private final Logger logger;

    public GetRequestType(final ServiceLocator serviceLocator) {
        this.logger = serviceLocator.getLogger();
    }


    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {
        logger.d(LOG, "Executing method GetRequestType");

        try {
            // get request type from request
            SignatureRequest signatureRequest = SignatureRequest.class.cast(arguments.get("request"));
            // A null request or a null type throws a NullPointerException here or on the next
            // line, and the catch turns it into ERROR.
            SignatureRequest.TypeOfSigning typeOfRequest = signatureRequest.getTypeOfSigning();
            logger.d(LOG, "found request type: " + typeOfRequest.toString());

            // The outcome name is the type's toString, so renaming a type constant changes the
            // outcome name the workflow routes on.
            methodResultHandler.handle(MethodResultBuilder.createMethodResult(typeOfRequest.toString()).build());
            return;
        }
        catch (Exception e) {
            // Every failure here is reported with the general workflow code, with the cause
            // attached.
            logger.e(LOG, "Failed to determine RequestType", e);
            methodResultHandler.handle(
                    MethodResultBuilder
                            .createMethodResult("ERROR")
                            .addResult("error", new AETException(ErrorCode.AET_ERROR_WORKFLOW, e))
                            .build());
        }
    }
}
