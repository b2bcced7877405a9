/*
 * Finds the PIN state either from the certificate passed in the arguments or, if none is given,
 * from the enrollment storage. A found state is reported as OK together with the configured
 * minimum and maximum PIN lengths. An ERROR result is built in advance and is replaced by
 * MISSING_IDENTITY when the identity is absent. A single handler call at the end chooses between
 * the OK result and that prepared result, depending on whether a state was found.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.DomainConfiguration;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.util.LogHelper;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.MissingIdentityException;
import nl.fenrilix.mpki.workflow.PinState;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class GetPinstate extends AsyncMethod {

    public final static String GET_PIN_STATE_FOR_PRE_ENROLLED = "getPinStateForPreEnrolled";
    public final static String GET_PIN_STATE_FOR_GET_CERTIFICATES = "getPinStateForGetCertificates";

    private static final String LOG = GetPinstate.class.getSimpleName();

    private final ServiceLocator serviceLocator;
    private final DomainConfiguration domainConfiguration;
    private final Logger logger;

    public GetPinstate(final ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        this.domainConfiguration = this.serviceLocator.getConfiguration();
        this.logger = this.serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(final Map<String, Object> arguments, final MethodResultHandler methodResultHandler) {
        logger.d(LOG, LogHelper.scrub("executing: GetPinstate; arguments: " + arguments));

        // build method error, which is returned when no pinstate can be retrieved
        MethodResult methodError = MethodResultBuilder
                .createMethodResult("ERROR")
                .addResult("error", new AETException(ErrorCode.AET_ERROR_UNABLE_TO_DETERMINE_PINSTATE))
                .build();

        // A null here means no state was found: it stays null when an exception occurs or when the
        // chosen source returns null, and either way the prepared error result is sent.
        PinState pinState = null;

        try {

            // A missing "certificate" key gives null, so the enrollment storage is used instead; a
            // value of another type throws and ends in the generic catch.
            CertificateWithPrivateKeyReference certificateWithPrivateKeyReference = CertificateWithPrivateKeyReference.class.cast(arguments.get("certificate"));

            // if no certificate is given, retrieve pinstate information from softstore
            if(certificateWithPrivateKeyReference != null) {
                pinState = certificateWithPrivateKeyReference.getPinState();
            }
            else {
                pinState = this.serviceLocator.getEnrollmentStorage().getPinState();
            }

        } catch (MissingIdentityException e) {
            logger.e(LOG, "MissingIdentity in GetPinstate");
            // Replaces the prepared ERROR, so the final handler call reports MISSING_IDENTITY
            // without an error entry.
            methodError = new MethodResult("MISSING_IDENTITY");

        } catch (Exception e) {
            // The exception is only logged, and pinState stays null so the prepared ERROR is sent.
            // The PIN-length reads below lie outside the try, so a failure there reaches the
            // caller and the handler is not called.
            logger.e(LOG, "Exception occurred in GetPinstate", e);
        }

        /* if a pinstate could be determined return Method OK, else return methodError */
        methodResultHandler.handle( pinState != null ? MethodResultBuilder.createMethodResult("OK")
                .addResult("maxPinLength", this.domainConfiguration.getMaximumPinLength())
                .addResult("minPinLength", this.domainConfiguration.getMinimumPinLength())
                .addResult("pinState", pinState)
                .build() : methodError);
    }
}
