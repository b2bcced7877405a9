/*
 * Picks an enrolled certificate for authentication that matches a filter string. The filter is
 * parsed into criteria limited to enrolled certificates, and when nothing is enrolled the result
 * is "NONE" without querying the store. Otherwise the matches are searched by type in a fixed
 * order: SMART_PRE_ENROLLED, then SOFT_PRE_ENROLLED, then SOFT. The first hit is returned under
 * "certificate" with "OK"; no hit gives "NONE", and any exception gives a no-certificates-found
 * error.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.List;
import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.CertificateType;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.enrollment.CertificateOrigin;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.CertificateCriteria;
import nl.fenrilix.mpki.workflow.FilterParser;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class GetCertificateForAuthentication extends AsyncMethod {

    private static final String LOG = GetCertificateForAuthentication.class.getSimpleName();

    private final ServiceLocator serviceLocator;
    private final Logger logger;

    public GetCertificateForAuthentication(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        this.logger = serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {
        logger.d(LOG, "Executing Method GetCertificatesForAuthentication; arguments: " + arguments);

        try {
            // String.class.cast lets null through and throws ClassCastException for a non-String,
            // which ends in the error result.
            String filter = String.class.cast(arguments.get("filter"));
            CertificateCriteria certificateCriteria = new FilterParser().parse(filter);
            // Set after parsing, so ENROLLED overrides any origin the parser may have put in the
            // criteria.
            certificateCriteria.setCertificateOrigin(CertificateOrigin.ENROLLED);

            //only query the certificate store when a certificate is enrolled
            boolean hasEnrolledCertificates = serviceLocator.getEnrollmentStorage().hasEnrolled();
            // Parsing runs before this check, so a filter that fails to parse gives the error
            // result even when nothing is enrolled.
            if(!hasEnrolledCertificates) {
                methodResultHandler.handle(MethodResultBuilder.createMethodResult("NONE").build());
                return;
            }

            //get the enrolled certificates matching the criteria, preferring smart pre-enrolled ones
            List<CertificateWithPrivateKeyReference> enrolledCerts = serviceLocator.getCertificateStore().getCertificateWithPrivateKeys(certificateCriteria, null);
            // Each pass scans the list from the start, so within one type the store's order
            // decides. Example: for [SOFT A, SOFT_PRE_ENROLLED B, SOFT_PRE_ENROLLED C] the smart
            // pass finds nothing, the soft pre-enrolled pass returns B, and the SOFT pass is
            // skipped.
            CertificateWithPrivateKeyReference firstEnrolledCertificate = getFirstEnrolledCertificateForCertificateType(enrolledCerts, CertificateType.SMART_PRE_ENROLLED);

            //otherwise the first soft preEnrolled certificate
            if(firstEnrolledCertificate == null) {
                firstEnrolledCertificate = getFirstEnrolledCertificateForCertificateType(enrolledCerts, CertificateType.SOFT_PRE_ENROLLED);
            }

            //otherwise the first soft certificate
            if(firstEnrolledCertificate == null) {
                firstEnrolledCertificate = getFirstEnrolledCertificateForCertificateType(enrolledCerts, CertificateType.SOFT);
            }

            // Putting the chosen certificate at index 0 makes get(0) below return it, and it then
            // appears twice in the list. If the store returned an unmodifiable list, add would
            // throw and the error path would be taken.
            if(firstEnrolledCertificate != null) {
                //insert at index 0
                enrolledCerts.add(0, firstEnrolledCertificate);
            }

            if(firstEnrolledCertificate == null) {
                methodResultHandler.handle(MethodResultBuilder.createMethodResult("NONE").build());
            } else {
                // enrolledCerts.get(0) is the certificate chosen above.
                methodResultHandler.handle(MethodResultBuilder.createMethodResult("OK").addResult("certificate", enrolledCerts.get(0)).build());
            }
        } catch (Exception e) {
            logger.e(LOG, "Exception occurred during GetCertificatesForAuthentication", e);
            // The cause is logged above but not attached to this error.
            methodResultHandler.handle(createErrorResult(
                    new AETException(ErrorCode.AET_ERROR_NO_CERTIFICATES_FOUND)));
        }

    }

    private CertificateWithPrivateKeyReference getFirstEnrolledCertificateForCertificateType(List<CertificateWithPrivateKeyReference> enrolledCertificates, CertificateType certificateType) {

        // A null or empty list gives null, so all three passes miss and the result is NONE.
        if (enrolledCertificates == null || enrolledCertificates.size() <= 0) {
            return null;
        }

        for (CertificateWithPrivateKeyReference certificateWithPrivateKeyReference : enrolledCertificates) {
            // equals is called on the requested type, so a certificate whose type is null is
            // skipped rather than throwing.
            if (certificateType.equals(certificateWithPrivateKeyReference.getCertificateType())) {
                return certificateWithPrivateKeyReference;
            }
        }
        return null;
    }
}
