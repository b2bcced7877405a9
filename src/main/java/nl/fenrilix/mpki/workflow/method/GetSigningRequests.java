/*
 * Fetches pending signing requests from the ADSS service using the given certificate and PIN.
 * Follow-up steps of bulk signing are removed, and the remaining requests are returned as OK under
 * "requests". Failures are mapped to outcomes by exception type: a wrong PIN gives BADPIN, an
 * unknown host gives ERROR with the connection code, and a missing identity gives
 * MISSING_IDENTITY. A revoked certificate or any other failure gives ERROR with the
 * retrieving-signing-requests code.
 */
package nl.fenrilix.mpki.workflow.method;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ProgressIndicator;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.identity.CertificateRevokedException;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.secureelement.IncorrectPasswordException;
import nl.fenrilix.mpki.service.adss.AdssService;
import nl.fenrilix.mpki.service.adss.SignatureRequest;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.MissingIdentityException;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class GetSigningRequests extends AsyncMethod {

    private final static String LOG = GetSigningRequests.class.getSimpleName();
    /**
     * Profile ID prefixes for the next and end steps of bulk signing. The match is by
     * case-sensitive prefix, so "as:bulksignnext" followed by any suffix is dropped.
     */
    private static String  SIGNATUREPROFILE_BULK_NEXT = "as:bulksignnext";
    private static String  SIGNATUREPROFILE_BULK_END = "as:bulksignend";

    private final Logger logger;
    private final AdssService adssService;
    private final ProgressIndicator progressIndicator;

    public GetSigningRequests(final ServiceLocator serviceLocator) {
        this.logger = serviceLocator.getLogger();
        this.adssService = serviceLocator.getAdssService();
        this.progressIndicator = serviceLocator.getProgressIndicator();
    }

    @Override
    public void executeAsynchronous(final Map<String, Object> arguments, final MethodResultHandler methodResultHandler) {
        logger.d(LOG, LogHelper.scrub("Executing Method GetSigningRequests: arguments: " + arguments));
        // A null pin is only used inside the try, where toCharArray throws and the generic catch
        // reports ERROR.
        final String pin = String.class.cast(arguments.get("pin"));
        CertificateWithPrivateKeyReference certificate = CertificateWithPrivateKeyReference.class.cast(arguments.get("certificate"));
        try {
            // retrieve signing requests from ADSS server
            List<SignatureRequest> signingRequests = adssService.getSigningRequests(certificate, pin.toCharArray());

            // only return the signing requests that are meant to be processed
            List<SignatureRequest> filteredSigningRequests = new ArrayList<>();
            // Order is kept: requests are copied in the order the service returned them, skipping
            // only the bulk follow-up steps.
            for (SignatureRequest signingRequest : signingRequests) {
                // A request with a null profile ID throws here, and the whole call then ends in
                // the generic ERROR, so none of the requests are returned.
                String profileID = signingRequest.getProfileID();

                // if the profile is a next or end step of a bulk signing process, do not return it
                if (!profileID.startsWith(SIGNATUREPROFILE_BULK_NEXT) && !profileID.startsWith(SIGNATUREPROFILE_BULK_END)){
                    filteredSigningRequests.add(signingRequest);
                }
            }

            // The logged count is after filtering, for example 2 when 5 were fetched and 3 were
            // bulk follow-ups.
            logger.d(LOG, "Retrieved " + filteredSigningRequests.size() + " signing inquiries from ADSS server.");
            methodResultHandler.handle(MethodResultBuilder
                    .createMethodResult("OK")
                    .addResult("requests", filteredSigningRequests)
                    .build());

        } catch (IncorrectPasswordException e) {
            // Only the scrubbed exception text is logged, without the stack trace, and the BADPIN
            // outcome carries no error entry.
            logger.e(LOG, LogHelper.scrub("Incorrect password used." + e));
            methodResultHandler.handle(MethodResultBuilder
                    .createMethodResult("BADPIN")
                    .build());
        } catch (CertificateRevokedException e) {
            // A revoked certificate uses the same error code as the generic case but is logged
            // with its own message.
            logger.e(LOG,"Certificate has been revoked", e);
            methodResultHandler.handle(MethodResultBuilder
                    .createMethodResult("ERROR")
                    .addResult("error", new AETException(ErrorCode.AET_ERROR_RETRIEVING_SIGNING_REQUESTS, e))
                    .build());
        }  catch (UnknownHostException e) {
            // Only UnknownHostException gets the connection code; other network failures fall
            // through to the generic catch with the retrieving code.
            logger.e(LOG, "Failed to retrieve signing requests", e);
            methodResultHandler.handle(MethodResultBuilder
                    .createMethodResult("ERROR")
                    .addResult("error", new AETException(ErrorCode.AET_ERROR_CONNECTION, e))
                    .build());
        }
        catch (MissingIdentityException e) {
            // The Java compiler requires these specific catches to come before the catch for
            // Exception, which takes everything not matched above.
            logger.e(LOG, "Missing Identity", e);
            methodResultHandler.handle(MethodResultBuilder.createMethodResult("MISSING_IDENTITY").build());
        }
        catch (Exception e) {
            logger.e(LOG, "Failed to retrieve signing requests", e);
            methodResultHandler.handle(
                    MethodResultBuilder
                            .createMethodResult("ERROR")
                            .addResult("error", new AETException(ErrorCode.AET_ERROR_RETRIEVING_SIGNING_REQUESTS, e))
                            .build());
        }
    }
}
