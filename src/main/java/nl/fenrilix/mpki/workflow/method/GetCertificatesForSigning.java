/*
 * Lists the enrolled certificates with private keys that match a filter and reports them as a
 * workflow outcome. The "filter" argument is parsed, the origin is forced to ENROLLED, and the
 * store is queried with no PIN. The outcome is kept in the result field and delivered from a
 * finally block, so the handler is reached on the normal, early-return and catch paths alike.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.List;
import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.enrollment.CertificateOrigin;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.secureelement.IncorrectPasswordException;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.CertificateCriteria;
import nl.fenrilix.mpki.workflow.FilterParser;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class GetCertificatesForSigning extends AsyncMethod {

    private static final String LOG = GetCertificatesForSigning.class.getSimpleName();

    private final ServiceLocator serviceLocator;
    private final Logger logger;
    /**
     * Carries the outcome from the try or catch branches to the finally block, which passes it to
     * the handler.
     */
    private MethodResult result;

    public GetCertificatesForSigning(final ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        this.logger = this.serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(final Map<String, Object> arguments, final MethodResultHandler handler) {
        logger.d(LOG, LogHelper.scrub("Executing Method GetCertificatesForSigning; arguments: " + arguments));

        try {
            String filter = String.class.cast(arguments.get("filter"));
            CertificateCriteria criteria = new FilterParser().parse(filter);
            // Overrides any origin the filter set, so only enrolled certificates are searched.
            criteria.setCertificateOrigin(CertificateOrigin.ENROLLED);

            // No PIN is passed here, unlike the smartcard lookup, which supplies one.
            List<CertificateWithPrivateKeyReference> certificatesFound = serviceLocator.getCertificateStore().getCertificateWithPrivateKeys(criteria, null);

            logger.d(LOG, certificatesFound.size() + " certificate(s) found!");

            if (certificatesFound.isEmpty()) {
                logger.i(LOG, "no certificates found");
                this.result = MethodResultBuilder
                        .createMethodResult("ERROR")
                        .addResult("error", new AETException(ErrorCode.AET_ERROR_NO_CERTIFICATES_FOUND))
                        .build();
                // Returning inside try still runs finally, so the handler still receives this
                // ERROR result.
                return;
            }

            this.result = MethodResultBuilder.createMethodResult("OK")
                    .addResult("certificates", certificatesFound)
                    .build();

        }
        catch (IncorrectPasswordException e) {
            logger.e(LOG, "incorrect password exception was throw", e);
            // BADPIN is built without the builder and carries no error entry.
            this.result = new MethodResult("BADPIN");
        }
        catch (Exception e) {
            // Any other failure, including a parse error in the filter, becomes an ERROR with the
            // retrieving-certificates code and the cause attached.
            this.result = MethodResultBuilder
                    .createMethodResult("ERROR")
                    .addResult("error", new AETException(ErrorCode.AET_ERROR_RETRIEVING_CERTIFICATES, e))
                    .build();
        } finally {
            handler.handle(this.result);
        }


    }
}
