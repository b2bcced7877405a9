package nl.fenrilix.mpki.service.adss;

import com.leansoft.nano.exception.MappingException;
import com.leansoft.nano.exception.WriterException;
import com.leansoft.nano.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import nl.fenrilix.mpki.DomainConfiguration;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServerConfiguration;
import nl.fenrilix.mpki.backendclient.BackendClient;
import nl.fenrilix.mpki.backendclient.BackendClientExecutor;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.identity.SigningException;
import nl.fenrilix.mpki.secureelement.IncorrectPasswordException;
import nl.fenrilix.mpki.service.adss.xml.ADSSServiceClient;
import nl.fenrilix.mpki.service.adss.xml.signatureinquiry.SignatureDataResponse;
import nl.fenrilix.mpki.workflow.MissingIdentityException;

import org.apache.commons.io.IOUtils;

/**
 * This class provides service to connect with the ADSS Web Service
 * For signing it contains functionality for getting the SignatureRequests and sending back the SignatureResponse
 * <p/>
 * For getting and sending Signature requests a certificate reference must be provided that can be used to authenticate the user to the
 * Web Service.
 */
public class AdssService {

    /**
     * Status codes for the SignatureResponse. createSRes checks only for STOPPED and USER_CANCEL;
     * any other code, null included, is sent as success.
     */
    public static final String SRES_SC_OK = "500";
    public static final String SRES_SC_USER_CANCEL = "401";
    public static final String SRES_SC_STOPPED = "701";

    public static final String SRES_SD_STOPPED = "Bulksigning stopped";
    public static final String SRES_SD_USER_CANCEL = "User cancel";
    public static final String SRES_SD_OK = "Success";
    /**
     * A post response is accepted only when its status equals this string exactly; any other
     * value, null included, ends in a SigningException.
     */
    public static final String SPRES_RESPONSE_OK = "OK";

    private static final String LOG = AdssService.class.getSimpleName();

    private final Logger logger;

    private final DomainConfiguration domainConfiguration;

    public AdssService(
            DomainConfiguration domainConfiguration,
            Logger logger) {
        this.logger = logger;
        this.domainConfiguration = domainConfiguration;
    }

    /**
     * Check if the targeted url is the url of the document server.
     *
     * @param url The url target.
     * @return true if the document server is targeted, false an authentication backend is targeted.
     */
    private boolean targetsDocumentServer(URL url) {
        // Without a configured signing server URL this is always false. URL.equals compares
        // resolved hosts, so the comparison can trigger a name lookup.
        URL signingServerUrl = domainConfiguration.getSigningServerConfiguration().getUrl();
        return signingServerUrl != null && signingServerUrl.equals(url);
    }

    /**
     * Obtains the signature requests from the signing server configured in the domain configuration.
     *
     * @throws MissingIdentityException
     * @throws Exception
     */
    private List<SignatureRequest> getSigningRequestsFromServers(final CertificateWithPrivateKeyReference certificateReference, final char[] pin, boolean signingServerOnly) throws MissingIdentityException, Exception {
        try {
            final String userId = certificateReference.getUsername();
            // Fails before any pin check or network call, so a certificate without a username
            // never reaches the server.
            if (userId == null) {
                throw new RuntimeException("unable to retrieve the Username from the provided Certificate");
            }

            // The pin is checked locally first, so a wrong pin fails without contacting the
            // server.
            if (!certificateReference.isValidPin(pin))
                throw new IncorrectPasswordException();

            // The single inquiry runs on a one-thread pool, but get() below blocks, so the caller
            // still waits for the result.
            final ExecutorService executor = Executors.newFixedThreadPool(1);
            List<SignatureRequest> signatureRequests = new ArrayList<SignatureRequest>();
            // wrap in Callable object, Callable object is the alternative for runnable object that returns a return object and throws exception
            final Callable<List<SignatureRequest>> callable = new Callable<List<SignatureRequest>>() {
                public List<SignatureRequest> call() throws Exception {
                    return getSignatureInquiries(userId, certificateReference, pin, domainConfiguration.getSigningServerConfiguration());
                }
            };
            //submit the callable to the executor and add its result to the list
            Future<List<SignatureRequest>> futureSignatures = executor.submit(callable);
            // shutdown() lets the pool thread end once the task finishes; it does not cancel the
            // task already submitted.
            executor.shutdown();
            if (futureSignatures != null)
                signatureRequests.addAll(futureSignatures.get());
            return signatureRequests;
        } catch (ExecutionException ee) {
            // Unwraps the ExecutionException so callers see the exception the inquiry itself
            // threw, such as a wrong pin or an unknown host.
            final Throwable cause = ee.getCause();
            if (cause instanceof IncorrectPasswordException)
                throw (IncorrectPasswordException) ee.getCause();
            else if (cause instanceof UnknownHostException)
                throw (UnknownHostException) ee.getCause();
            else if (cause instanceof IOException)
                throw (IOException) ee.getCause();
            throw (Exception) cause;
        }
    }

    /**
     * Gets the signing requests and returns a collection of Signature Requests.
     *
     * @param certificateReference
     * @param pin
     * @throws Exception
     */
    public List<SignatureRequest> getSigningRequests(final CertificateWithPrivateKeyReference certificateReference, final char[] pin) throws MissingIdentityException, Exception {
        return getSigningRequestsFromServers(certificateReference, pin, false);
    }

    /**
     * Retrieves the signing requests from the signing request server.
     *
     * @param certificateReference
     * @param pin
     * @throws MissingIdentityException
     * @throws Exception
     */
    public List<SignatureRequest> getSigningRequestsFromSigningRequestServerOnly(final CertificateWithPrivateKeyReference certificateReference, final char[] pin) throws MissingIdentityException, Exception {
        // Used by bulk sessions to poll for their requests.
        return getSigningRequestsFromServers(certificateReference, pin, true);
    }

    /**
     * Creates & sends an SignatureInquiryRequest and retrieves a SignatureRequest array from ADSS
     *
     * @param serverConfiguration The ServerConfiguration to ask for the signature inquiries.
     * @return The SignatureRequest array containing all the signatures requested for the user.
     */
    private List<SignatureRequest> getSignatureInquiries(String username, final CertificateWithPrivateKeyReference certificateReference, final char[] pin, final ServerConfiguration serverConfiguration) throws Exception {
        try {
            //Create ADSS service client
            ADSSServiceClient client = new ADSSServiceClient();
            final String inquiryRequest = client.createSignatureInquiryRequestXML(username);

            // Only the log label depends on this check; the same request is sent either way.
            if (targetsDocumentServer(serverConfiguration.getUrl())) {
                logger.i(LOG, "Signing ServerConfiguration request: " + inquiryRequest);
            } else {
                logger.i(LOG, "Assuming Authentication ServerConfiguration request: " + inquiryRequest);
            }

            // The call runs through the certificate reference with the given pin, against the
            // given server configuration, not always the signing server.
            String response = certificateReference.performWithSigningServerBackendClient(pin, new BackendClientExecutor<String>() {
                @Override
                public String doWithBackendClient(BackendClient backendClient) throws Throwable {
                    return IOUtils.toString(backendClient.sendData(inquiryRequest));
                }
            }, serverConfiguration);
            logger.i(LOG, "ServerConfiguration response: " + response);
            List<SignatureRequest> result = client.getSignatureInquiries(response);
            // Each request records the server it came from; createSendSignaturePostRequest posts
            // the response back to this URL, so it must be set before returning.
            for (SignatureRequest request : result) {
                request.setOriginUri(serverConfiguration.getUrl());
            }
            return result;
        } catch (Throwable ex) {
            ex.printStackTrace();
            throw (Exception) ex;
        }

    }

    /**
     * Fills signatureDataToSign in place. The data to sign is always replaced. Every failure
     * reaches the caller as an IOException carrying the original cause.
     */
    public void getSignatureHash(
            SignatureDataToSign signatureDataToSign,
            final CertificateWithPrivateKeyReference certificateReference,
            final char[] pin
    )
            throws MissingIdentityException, IOException {
        /*
         * A SignDataRequest (SDReq) to the ADSS server in order to obtain Data2Sign and signing algorithm
		 * SDRes (SDs): Response from ADSS (SDResponse) contains Data2Sign (D2S) and Algorithms (A).
		 */
        final ADSSServiceClient client = new ADSSServiceClient();

        InputStream responseStream = null;
        try {
            // The server expects the signing certificate's encoded form as Base64 text inside the
            // request XML.
            final String encodedCertificate = Base64.encode(signatureDataToSign.getSigningCertificate().getEncoded());
            final String dataRequest = client.createSignatureDataRequestXML(signatureDataToSign.getServerTransactionID(), encodedCertificate);
            //Send as SignDataReq to ADSS server
            responseStream = certificateReference.performWithSigningServerBackendClient(pin, new BackendClientExecutor<InputStream>() {
                @Override
                public InputStream doWithBackendClient(BackendClient backendClient) throws Throwable {
                    return backendClient.sendData(dataRequest);
                }
            }, domainConfiguration.getSigningServerConfiguration());

            //Get result of sendSignDataRequestXML (SDRes)
            SignatureDataResponse signatureDataResponse = client.getSignatureDataResponse(responseStream);

            //Get the Data2Sign (D2S) of the response: SignDataResponse
            signatureDataToSign.setDataToSign(signatureDataResponse.getD2s());
            //Get hash Algorithm of response: SignDataResponse
            String algorithm = signatureDataResponse.getCh();
            // When the response names no algorithm, any algorithm already set on
            // signatureDataToSign is kept.
            if (algorithm != null) {
                signatureDataToSign.setAlgorithm(algorithm);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            throw new IOException("Exception occurred retrieving SignatureResponse Hash", ex);
        }
    }

    /**
     * Creates String representation of the SignatureResponse (SRes) and returns it as String
     *
     * @param signatureRequest
     * @param signedData
     * @param resCode          The response code of the SRes message.
     * @param sigcert          Signing certificate to add to a successful response, may be null.
     * @return
     */
    private String createSRes(SignatureRequest signatureRequest, byte[] signedData, String resCode, String sigcert) throws SigningException {
        //Instantiate ADSSServiceClient
        final ADSSServiceClient client = new ADSSServiceClient();
        //create signatureResponse
        final SignatureResponse signatureResponse = client.createSignatureResponse(signatureRequest);
        //Check if MobileUserISDN is available
        if (signatureResponse.getMobileUserISDN() == null)
            signatureResponse.setMobileUserISDN("MobileUserISDN");

        // Stopped and cancelled responses keep this empty signature. Signed data and a certificate
        // are attached only on the success path.
        String sigstring = "";
        if (SRES_SC_STOPPED.equals(resCode)) { //Stopped Bulk signing
            signatureResponse.setStatusCode(SRES_SC_STOPPED);
            signatureResponse.setStatusDetail(SRES_SD_STOPPED);
            signatureResponse.setStatusMessage(SRES_SD_STOPPED);
        } else if (SRES_SC_USER_CANCEL.equals(resCode)) { //User cancel
            signatureResponse.setStatusCode(SRES_SC_USER_CANCEL);
            signatureResponse.setStatusDetail(SRES_SD_USER_CANCEL);
            signatureResponse.setStatusMessage(SRES_SD_USER_CANCEL);
        } else { // Successfully signed
            signatureResponse.setStatusCode(SRES_SC_OK);
            signatureResponse.setStatusDetail(SRES_SD_OK);
            signatureResponse.setStatusMessage(SRES_SD_OK);
            // A success without signed data is still posted, with an empty signature.
            if (signedData != null) {
                sigstring = new String(org.spongycastle.util.encoders.Base64.encode(signedData));
            }
            if (sigcert != null) {
                signatureResponse.setSigningCertificate(sigcert);
            }
        }
        signatureResponse.setSignature(sigstring);
        try {
            // XML mapping and writing failures are reported as SigningException.
            return client.createSignaturePostRequestXML(signatureResponse);
        } catch (MappingException | WriterException e) {
            logger.i(LOG, "Problem converting signatureRespone to XML: " + e);
            throw new SigningException(e);
        }
    }

    /**
     * Sends a signaturePost request to the ADSS server, This request contains information from the signed signaturerequest as its signature and id's during the getrequest.
     *
     * @param signatureRequest
     * @param signedData
     * @param certificate
     * @param pin
     * @param resCode          The response code of the SRes signature post message.
     * @return a SignaturePostResponse without any signature.
     * @throws Exception
     */
    public SignaturePostResponse createSendSignaturePostRequest(SignatureRequest signatureRequest, byte[] signedData, CertificateWithPrivateKeyReference certificate, String pin, String resCode) throws MissingIdentityException, SigningException, IncorrectPasswordException {
        // Same as the full overload, but no signing certificate is added to the response.
        return createSendSignaturePostRequest(signatureRequest, signedData, certificate, pin, resCode, null);
    }

    /**
     * Sends a signaturePost request to the ADSS server, This request contains information from the signed signaturerequest as its signature and id's during the getrequest.
     *
     * @param signatureRequest
     * @param signedData
     * @param certificate
     * @param pin
     * @param resCode          The response code of the SRes signature post message.
     * @param sigCert
     * @return a SignaturePostResponse without any signature.
     * @throws Exception
     */
    public SignaturePostResponse createSendSignaturePostRequest(
            SignatureRequest signatureRequest,
            byte[] signedData,
            CertificateWithPrivateKeyReference certificate,
            String pin,
            String resCode,
            String sigCert
    ) throws MissingIdentityException, SigningException, IncorrectPasswordException {

        InputStream responseStream = null;
        try {
            final String postRequest = createSRes(signatureRequest, signedData, resCode, sigCert);
            // The post goes back to the server the request came from, not to the configured
            // signing server. getSignatureInquiries sets this origin.
            URL url = signatureRequest.getOriginUri();

            //Send SPReq to ADSS server
            logger.i(LOG, "Sending signature post request: " + postRequest);

            ServerConfiguration serverConfiguration = new ServerConfiguration(url);
            // The pin string is converted to a char array for each call.
            responseStream = certificate.performWithSigningServerBackendClient(pin.toCharArray(), new BackendClientExecutor<InputStream>() {
                @Override
                public InputStream doWithBackendClient(BackendClient backendClient) throws Throwable {
                    return backendClient.sendData(postRequest);
                }
            }, serverConfiguration);

            //Get postServiceRespString
            ADSSServiceClient client = new ADSSServiceClient();
            SignaturePostResponse postResponse = client.getSignaturePostResponse(responseStream);
            final String status = postResponse.getStatus();
            // The IOException thrown here is caught below and wrapped, so a rejection reaches the
            // caller as a SigningException.
            if (!SPRES_RESPONSE_OK.equals(status)) {
                logger.i(LOG, "SignatureResponse post was not accepted: " + status);
                throw new IOException("Response status was not OK");
            }
            logger.d(LOG, "signaturePostResponse (SPRes): " + postResponse);
            return postResponse;
        } catch (Throwable ex) {
            logger.i(LOG, "Exception when sending signature post request: " + ex);
            // Every failure, a wrong pin included, reaches the caller as a SigningException.
            throw new SigningException((Exception) ex);
        }
    }
}
