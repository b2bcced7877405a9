/*
 * Runs a background thread that polls the signing server once per second for signature requests
 * belonging to one bulk session and signs them without user interaction. The constructor stores
 * the credentials and starts that thread at once. Each poll fetches requests with the
 * authentication certificate, signs and posts every matching "next" request, then handles any
 * matching "end" request, which closes the session. Stop is the single shutdown path: an end
 * request, CloseSession or any exception sets the stop flag, marks the state CLOSED and notifies
 * the event handler.
 */
package nl.fenrilix.mpki.service.adss;

import java.util.List;

import nl.fenrilix.mpki.AlgorithmType;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;

/**
 * A BulkSignSession enables signing of a batch of documents without the user having to interact each time.
 */
public class BulkSignSession {

    private static final String LOG = BulkSignSession.class.getSimpleName();
    /**
     * A request belongs to this session only if its profile ID starts with the prefix and also
     * contains sessionId anywhere after it.
     */
    private static String SIGNATUREPROFILE_BULK_NEXT = "as:bulksignnext";
    private static String SIGNATUREPROFILE_BULK_END = "as:bulksignend";

    /**
     * Volatile because the worker thread reads it while Stop may set it from another thread; a
     * stop takes effect after the current poll and at most one further sleep.
     */
    private volatile boolean stopIssued = false;
    private String pin;
    private CertificateWithPrivateKeyReference signingCertificate;
    private CertificateWithPrivateKeyReference authenticationCertificate;
    private AdssService adssService;
    private String sessionId;
    private SignatureType signatureType;
    private AlgorithmType hashAlgorithm;
    private Logger logger = null;
    private SessionState sessionState;
    private BulkSignSessionEvent handler;
    private boolean computeHash;

    /**
     * The state is INITIAL from construction and CLOSED once Stop runs.
     */
    public enum SessionState {
        INITIAL, OPEN, CLOSED
    }

    public enum SignatureType {
        PKCS1,
        PKCS7
    }

    /*
    Constructor for bulksignsession
     */
    public BulkSignSession(
            String pin,
            CertificateWithPrivateKeyReference signingCertificate,
            CertificateWithPrivateKeyReference authenticationCertificate,
            AdssService adssService,
            String sessionId,
            SignatureType signatureType,
            AlgorithmType hashAlgorithm,
            boolean computeHash,
            Logger logger) {

        this.pin = pin;
        this.signingCertificate = signingCertificate;
        this.authenticationCertificate = authenticationCertificate;
        this.adssService = adssService;
        this.sessionId = sessionId;
        this.signatureType = signatureType;
        this.hashAlgorithm = hashAlgorithm;
        this.logger = logger;

        // All fields are assigned before Start, because the worker thread reads them as soon as it
        // runs.
        this.stopIssued = false;
        this.sessionState = SessionState.INITIAL;
        this.computeHash = computeHash;

        //Start session and worker thread
        Start();
    }

    /**
     * The handler can be set after the worker has started; if the session closes before then, no
     * event is delivered.
     */
    public void setEventHandler(BulkSignSessionEvent eventHandler) {
        handler = eventHandler;
    }

    String getSessionId() {
        return sessionId;
    }

    public void CloseSession() {
        Stop();
    }

    SessionState getSessionState() {
        return sessionState;
    }

    /**
     * An InterruptedException from the sleep only restarts the loop, so the stop flag is the only
     * way out.
     */
    private void sessionThreadWorker() {
        logger.d(LOG, "SessionWorker Started");
        while (!stopIssued) {
            try {
                HandleRequests();
                if (!stopIssued)
                    Thread.sleep(1000);
            } catch (InterruptedException e) {
                // we get this if sleep is interrupted we ignore this and continue
            }
        }
        logger.d(LOG, "SessionWorker Done");
    }

    /**
     * Next requests are processed before end requests in each poll, so pending documents are
     * posted before closing. Any exception from fetching, signing or posting closes the session
     * and skips the remaining requests.
     */
    private void HandleRequests() {
        try {

            List<SignatureRequest> signaturesToHandle = adssService.getSigningRequestsFromSigningRequestServerOnly(authenticationCertificate, pin.toCharArray());
            logger.d(LOG, "Retrieved " + signaturesToHandle.size() + " signing inquiries from server.");

            logger.d(LOG, "Checking for requests with Id " + sessionId);
            for (SignatureRequest request : signaturesToHandle) {
                String signprofile = request.getProfileID();
                if (signprofile.startsWith(SIGNATUREPROFILE_BULK_NEXT) && signprofile.contains(sessionId)) {
                    logger.d(LOG, "Found next request for session " + signprofile);
                    HandleSigning(request);
                }
            }

            for (SignatureRequest request : signaturesToHandle) {
                String signprofile = request.getProfileID();
                if (signprofile.startsWith(SIGNATUREPROFILE_BULK_END) && signprofile.contains(sessionId)) {
                    logger.d(LOG, "Found end request for session " + signprofile);
                    HandleEndSigning(request);
                    // Stop does not end the loop, so further matching end requests in this batch
                    // are still signed and posted; the handler fires only once.
                    Stop();
                }
            }
            logger.d(LOG, "All requests handled, will sleep now.");
        } catch (Exception ex) {
            logger.d(LOG, "Exception getting requests " + ex);
            Stop();
        }
    }

    /**
     * PKCS7 signs the whole request; otherwise PKCS1 uses the configured hash algorithm and the
     * computeHash flag.
     */
    private byte[] SignRequest(SignatureRequest signatureRequest) throws Exception {
        if (signatureType == SignatureType.PKCS7) {
            return signingCertificate.signPKCS7(signatureRequest, pin.toCharArray());
        } else {
            return signingCertificate.signPKCS1(signatureRequest, hashAlgorithm, pin.toCharArray(), computeHash);
        }

    }

    private void HandleSigning(SignatureRequest signatureRequest) throws Exception {
        byte[] signature = SignRequest(signatureRequest);
        adssService.createSendSignaturePostRequest(signatureRequest, signature, authenticationCertificate, pin, AdssService.SRES_SC_OK);
    }

    private void HandleEndSigning(SignatureRequest signatureRequest) throws Exception {
        // The sign data is replaced by the session ID, so the end signature covers that ID.
        signatureRequest.setSignData(sessionId);
        byte[] signature = SignRequest(signatureRequest);
        adssService.createSendSignaturePostRequest(signatureRequest, signature, authenticationCertificate, pin, AdssService.SRES_SC_OK);
    }

    private void Start() {
        logger.d(LOG, "Internal start session, session id : " + sessionId);
        sessionState = SessionState.INITIAL;
        new Thread() {
            public synchronized void run() {
                sessionThreadWorker();
            }
        }.start();
    }

    /**
     * Synchronized and guarded so the worker and CloseSession can both call it while the handler
     * fires only once.
     */
    private synchronized void Stop() {
        if (sessionState != SessionState.CLOSED && !stopIssued) {
            logger.d(LOG, "Internal stop session, session id : " + sessionId);
            stopIssued = true;
            sessionState = SessionState.CLOSED;
            if (handler != null)
                handler.bulkSignEvent();
        }
    }
}
