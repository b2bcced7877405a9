/*
 * Looks up certificates with private keys on the current smartcard that match a filter, opens them
 * with a PIN, and reports the workflow outcome. The "filter" argument is parsed into criteria. The
 * origin is then forced to the smartcard, the certificate store is queried, and the number of
 * matches decides between ERROR, SINGLE and MULTIPLE. MISSING_IDENTITY is reported when the
 * identity is absent. Each path calls the handler once.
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
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.CertificateCriteria;
import nl.fenrilix.mpki.workflow.FilterParser;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.MissingIdentityException;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class GetCertificatesForPreEnrolled extends AsyncMethod {
    private static final String LOG = GetCertificatesForPreEnrolled.class.getSimpleName();

    private final ServiceLocator serviceLocator;
    private final Logger logger;

    public GetCertificatesForPreEnrolled(final ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        // The logger is fetched from the locator once, at construction, and reused for every
        // execution.
        this.logger = this.serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(final Map<String, Object> arguments, final MethodResultHandler methodResultHandler) {
        // The arguments include the PIN, so the text is passed through scrub before it is logged.
        logger.d(LOG, LogHelper.scrub("Executing Method GetCertificatesForPreEnrolled; arguments: " + arguments));

        MethodResult methodResult;
        try {
            // A missing key gives null and a non-String value throws ClassCastException, which the
            // generic catch turns into ERROR; a null pin fails with a NullPointerException at
            // toCharArray and ends the same way.
            String filter = String.class.cast(arguments.get("filter"));
            String pin = String.class.cast(arguments.get("pin"));
            CertificateCriteria criteria = new FilterParser().parse(filter);

            // Set after parsing, so this origin overrides anything the filter said about where
            // certificates come from.
            criteria.setCertificateOrigin(CertificateOrigin.CURRENT_SMARTCARD);

            List<CertificateWithPrivateKeyReference> certificatesFound = serviceLocator.getCertificateStore().getCertificateWithPrivateKeys(criteria, pin.toCharArray());

            logger.d(LOG, certificatesFound.size() + " certificate(s) found!");

            // An empty result is an ERROR with the no-certificates code rather than an empty
            // MULTIPLE.
            if (certificatesFound.isEmpty()) {
                methodResult = MethodResultBuilder
                        .createMethodResult("ERROR")
                        .addResult("error", new AETException(ErrorCode.AET_ERROR_NO_CERTIFICATES_FOUND))
                        .build();
            } else {
                // The result key depends on the count: one match is passed alone under
                // "certificate", while two or more are passed as the whole list under
                // "certificates" (for example, 3 matches give MULTIPLE).
                if (certificatesFound.size() == 1) {
                    methodResult = MethodResultBuilder
                            .createMethodResult("SINGLE")
                            .addResult("certificate", certificatesFound.get(0))
                            .build();
                } else {
                    methodResult = MethodResultBuilder
                            .createMethodResult("MULTIPLE")
                            .addResult("certificates", certificatesFound)
                            .build();

                }
            }
        } catch (MissingIdentityException e) {
            logger.e(LOG, "Missing identity", e);
            // MISSING_IDENTITY carries no error entry, only the outcome name.
            methodResult = MethodResultBuilder.createMethodResult("MISSING_IDENTITY").build();
            // The handler is called here and the method returns, so the shared call at the end is
            // skipped and the handler is not called twice.
            methodResultHandler.handle(methodResult);
            // Prevent handler call again
            return;
        }
        catch (Exception e) {
            // Every other failure, including a bad filter or a failing store, is wrapped with the
            // retrieving-certificates code, and the original exception is kept as the cause.
            methodResult = MethodResultBuilder
                    .createMethodResult("ERROR")
                    .addResult("error", new AETException(ErrorCode.AET_ERROR_RETRIEVING_CERTIFICATES, e))
                    .build();
        }

        methodResultHandler.handle(methodResult);
    }
}
