/*
 * Builds a certificate filter for a signature request. It looks up the configured filter for the
 * request's certificate type and combines it with the request's authority key identifier. The
 * result is "OK" with the string under "filter", or "ERROR" with an AETException under "error"
 * when no filter is configured or anything throws. The finally block hands whichever result was
 * set to the handler exactly once.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.service.adss.SignatureRequest;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.SuggestedCertificateTypeConfiguration;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class CreateFilterForRequest extends AsyncMethod {

    private static final String LOG = CreateFilterForRequest.class.getSimpleName();

    private final ServiceLocator serviceLocator;
    private final Logger logger;

    public CreateFilterForRequest(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        this.logger = serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {
        logger.d(LOG, "Executing Method CreateFilterForRequest: arguments: " + arguments);

        // Every branch, including the catch, assigns a built result, so the finally block passes a
        // real result to the handler.
        MethodResult methodResult = null;
        try {
            SignatureRequest request = (SignatureRequest) arguments.get("request");

            SuggestedCertificateTypeConfiguration suggestedCertificateTypeConfiguration =
                    serviceLocator.getConfiguration().getSuggestedCertificateTypeConfiguration();

            // hasFilter is checked first, so getFilter is only called for configured types. An
            // unconfigured type is logged and yields ERROR.
            if (suggestedCertificateTypeConfiguration.hasFilter(request.getCertificateType())) {
                String filter = generateFilterString(suggestedCertificateTypeConfiguration.getFilter(request.getCertificateType()),
                        request.getAuthorityKeyIdentifier());
                methodResult = MethodResultBuilder.createMethodResult("OK").addResult("filter",
                        filter).build();
            } else {
                logger.e(LOG, "No filter found for SCT: " + request.getCertificateType());
                methodResult = MethodResultBuilder.createMethodResult("ERROR").addResult("error",
                        new AETException(ErrorCode.AET_ERROR_WORKFLOW)).build();
            }
        } catch (Exception e) {
            // Failures such as a missing "request" argument end here. The exception is not logged
            // or attached to the error.
            methodResult = MethodResultBuilder.createMethodResult("ERROR").addResult("error",
                    new AETException(ErrorCode.AET_ERROR_WORKFLOW)).build();
        } finally {
            methodResultHandler.handle(methodResult);
        }
    }

    /**
     * Wraps the configured filter in an "(&...)" group and appends an AKI term when an identifier
     * is given. Example: filter "(X=1)" with aki "AB" gives "(&(X=1)(AKI=AB))", and with a null
     * aki gives "(&(X=1))". An empty aki is not null, so it still adds "(AKI=)".
     */
    private String generateFilterString(String filter, String aki) {
    	StringBuilder sb = new StringBuilder();
    	sb.append("(&");
    	sb.append(filter);
    	if(null != aki) {
    		sb.append("(AKI=").append(aki).append(")");
    	}
    	sb.append(")");
    	
    	return sb.toString();
    }

}
