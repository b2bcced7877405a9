/*
 * Prepares an ADSS signature request for the signing step and picks the next workflow outcome from
 * the request's profile parameters. If "provideCertificate" is exactly "true", the signing
 * certificate, the authentication certificate and the PIN are used to fetch the data to sign from
 * the ADSS service, and that data is stored in the request. The signature format then gives the
 * outcome name PKCS1, PKCS7 or ERROR. The hash algorithm and the computeHash flag are attached as
 * results. Any exception leads to an ERROR outcome with the workflow error code.
 */
package nl.fenrilix.mpki.workflow.method;

import java.util.HashMap;
import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.AlgorithmType;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.service.adss.SignatureDataToSign;
import nl.fenrilix.mpki.service.adss.SignatureRequest;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class GetDataToSign extends AsyncMethod {

    private static final String LOG = GetDataToSign.class.getSimpleName();
    private static String SIGNATURE_FORMAT_PKCS1 = "pkcs1";
    private static String SIGNATURE_FORMAT_PKCS7 = "pkcs7";
    /**
     * Maps the lowercase parameter values "pkcs1" and "pkcs7" to the outcome names. Because the
     * field is static and shared, it is replaced each time an instance is constructed.
     */
    private static HashMap<String, String> signatureFormatToWorkflowSignatureFormat;
    private static String ALGORITHM_TYPE_PARAMETER_NAME = "hashAlgorithm";
    private static String SIGNATURE_FORMAT_OUTCOME_PKCS1 = "PKCS1";
    private static String SIGNATURE_FORMAT_OUTCOME_PKCS7 = "PKCS7";
    private static String SIGNATURE_FORMAT_OUTCOME_ERROR = "ERROR";
    private static String SIGNATURE_FORMAT_PARAMETER_NAME = "signatureFormat";
    private static String PROVIDE_CERTIFICATE_PARAMETER_NAME = "provideCertificate";
    private static String COMPUTE_HASH_PARAMETER_NAME = "computeHash";
    private static String PROVIDE_CERTIFICATE_PARAMETER_TRUE_VALUE = "true";
    private static String COMPUTE_HASH_PARAMETER_TRUE_VALUE = "true";

    private final ServiceLocator serviceLocator;
    private final Logger logger;

    public GetDataToSign(final ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        this.logger = this.serviceLocator.getLogger();

        // A new map is assigned on every construction. It must exist before
        // readSignatureFormatWorkflowParameter runs, and it does because each instance is created
        // first.
        signatureFormatToWorkflowSignatureFormat = new HashMap<>();
        signatureFormatToWorkflowSignatureFormat.put(SIGNATURE_FORMAT_PKCS1, SIGNATURE_FORMAT_OUTCOME_PKCS1);
        signatureFormatToWorkflowSignatureFormat.put(SIGNATURE_FORMAT_PKCS7, SIGNATURE_FORMAT_OUTCOME_PKCS7);
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler handler) {
        logger.d(LOG, "Executing method GetDataToSign from ADSS");

        try {

            // add datatosign to request
            SignatureRequest request = SignatureRequest.class.cast(arguments.get("request"));
            // Null means the data was not requested; the request then keeps its current sign data
            // and the flow continues.
            String signData = getDataToSign(arguments, request);
            // When the data was fetched, it overwrites the request's sign data; when the result is
            // null, the existing value is left as it is.
            if (signData != null){
                request.setSignData(signData);
            }

            // determine folowing workflow outcome
            String signatureFormat = readSignatureFormatWorkflowParameter(request.getProfileParameters());
            // valueOf throws IllegalArgumentException for an unknown name, and that lands in the
            // catch below as a workflow ERROR, not as the format-based ERROR outcome.
            AlgorithmType algorithmType = readAlgorithmTypeWorkflowParameter(request.getProfileParameters());
            boolean computeHash = readComputeHashWorkflowParameter(request.getProfileParameters());

            // return outcome
            MethodResult methodResult = MethodResultBuilder
                    .createMethodResult(signatureFormat)
                    .addResult("hashingAlgorithm",algorithmType)
                    .addResult("computeHash", computeHash)
                    .build();

            // The outcome name is the format string itself, for example "PKCS7", and it carries
            // "hashingAlgorithm" and "computeHash" for the next step.
            handler.handle(methodResult);
        }
        catch (Exception e) {
            // Failures from getDataToSign arrive here after that method has already logged them,
            // so they appear twice in the log.
            logger.e(LOG,"Failed to retrieve data to sign", e);
            handler.handle(
                    MethodResultBuilder
                            .createMethodResult("ERROR")
                            .addResult("error", new AETException(ErrorCode.AET_ERROR_WORKFLOW, e))
                            .build());
        }
    }

    /**
     * Returns null when provideCertificate is not exactly "true". Failures are logged and thrown
     * on to the caller.
     */
    private String getDataToSign(Map<String, Object> arguments, SignatureRequest request) throws Exception {

        try {
            // These values are only used when provideCertificate is "true". A null signing
            // certificate or PIN only fails then, with a NullPointerException.
            CertificateWithPrivateKeyReference certificateForSigning = (CertificateWithPrivateKeyReference) arguments.get("certificateForSigning");
            CertificateWithPrivateKeyReference certificateForAuthentication = (CertificateWithPrivateKeyReference) arguments.get("certificateForAuthentication");
            String pin = String.class.cast(arguments.get("pin"));

            // check if provideCertificate workflow parameter is set to "true"
            if(!provideCertificateWorkflowParameterIsTrue(request.getProfileParameters())){
                return null;
            }

            // retrieve signature hash from  ADSS service
            SignatureDataToSign dataToSign = new SignatureDataToSign(request.getServerTransactionID(), certificateForSigning.getCertificate(), request);
            // The service is handed dataToSign, and the next line reads the data back from that
            // same object, so the call must store the result there.
            serviceLocator.getAdssService().getSignatureHash(dataToSign, certificateForAuthentication,pin.toCharArray() );
            return dataToSign.getDataToSign();

        }
        catch (Exception e) {
            logger.e(LOG,"Failed to retrieve data to sign", e);
            // The exception is rethrown after logging, so the caller still turns it into an ERROR
            // outcome.
            throw e;
        }
    }

    /*
    Read the signature format parameter
     */
    private static String readSignatureFormatWorkflowParameter(HashMap<String, String> parameters) {
        // For example, an absent value becomes "pkcs1" and gives PKCS1, and "pkcs7" gives PKCS7.
        // The lookup is case-sensitive, so "PKCS7" or any other text gives ERROR.
        String signatureFormatParameterValue = parameters.get(SIGNATURE_FORMAT_PARAMETER_NAME);
        if (signatureFormatParameterValue == null) {
            // this means that the parameter is not set; default value is PKCS1
            signatureFormatParameterValue = SIGNATURE_FORMAT_PKCS1;
        }

        // The map was filled by the constructor, and a null lookup means the value is neither
        // supported format.
        String resultOutcome = signatureFormatToWorkflowSignatureFormat.get(signatureFormatParameterValue);
        if (resultOutcome != null){
            return resultOutcome;
        }

        // This code is reached, if its value is not pkcs1 or pkcs7
        return SIGNATURE_FORMAT_OUTCOME_ERROR;
    }

    /*
    Read the hashing algorithm parameter if present. If it is absent, return sha-256 as default
     */
    private static AlgorithmType readAlgorithmTypeWorkflowParameter(HashMap<String, String> parameters) {
        String algorithmTypeValue = parameters.get(ALGORITHM_TYPE_PARAMETER_NAME);
        if (algorithmTypeValue != null){
            // Upper-casing lets "sha256" match the SHA256 constant. A name with no matching
            // constant throws.
            return AlgorithmType.valueOf(algorithmTypeValue.toUpperCase());
        } else {
            return AlgorithmType.SHA256;
        }
    }

    /*
    Read the computeHash parameter if present. If it is absent, return true as default
     */
    private boolean readComputeHashWorkflowParameter(HashMap<String, String> parameters) {
        String computeHash = parameters.get(COMPUTE_HASH_PARAMETER_NAME);
        // The check is case-sensitive: absent or exactly "true" gives true, while "TRUE", "false"
        // or any other text gives false.
        if (computeHash == null || computeHash.equals(COMPUTE_HASH_PARAMETER_TRUE_VALUE)){
            return true;
        } else {
            return false;
        }
    }

    /*
    Check if the "provideCertificate" parameter  is present and set to "true".
     */
    private boolean provideCertificateWorkflowParameterIsTrue(HashMap<String, String> parameters) {
        String provideCertificate = parameters.get(PROVIDE_CERTIFICATE_PARAMETER_NAME);
        // Unlike computeHash, an absent value here counts as false, so the data is fetched only
        // when the parameter is exactly "true".
        if (provideCertificate != null && provideCertificate.equals(PROVIDE_CERTIFICATE_PARAMETER_TRUE_VALUE)){
            return true;
        } else {
            return false;
        }
    }
}
