/*
 * Chooses the enrollment branch the workflow follows and reports it as "SOFT", "SOFT_PRE" or
 * "PRE". A certificate argument short-circuits to SOFT without contacting the server. Otherwise a
 * start request with user name and one-time password returns commands, and only the first command
 * is classified as soft or pre-enrollment. For pre-enrollment, a keystore argument selects
 * SOFT_PRE; without one, a valid SafeSign install is required and PRE is chosen. Failures are
 * mapped in two catch blocks: an enrollment AETException becomes "ERROR_CREDENTIALS", other
 * AETExceptions pass through, and any other exception becomes an enrollment error.
 */
package nl.fenrilix.mpki.workflow.method;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.enrollment.EnrollmentStartResult;
import nl.fenrilix.mpki.service.bluex.xml.CommandType;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

public class DetermineEnrollmentType extends AsyncMethod {

    private static final String LOG = DetermineEnrollmentType.class.getSimpleName();

    private final ServiceLocator serviceLocator;

    private final Logger logger;

    public DetermineEnrollmentType(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
        this.logger = serviceLocator.getLogger();
    }

    @Override
    public void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler methodResultHandler) {
        // Only argument keys are logged, which keeps the one-time password out of the debug log.
        logger.d(LOG, "Executing Method DetermineEnrollmentType; arguments: " + arguments.keySet());

        try {
            final String userName = (String) arguments.get("userName");
            final String oneTimePassword = (String) arguments.get("oneTimePassword");
            logger.i(LOG, "Determining enrollmentType for: " + userName);

            //an already present certificate means a soft enrollment without a start request
            Certificate mpkiCertCheck = (Certificate) arguments.get("certificate");

            if (mpkiCertCheck != null) {
                // This SOFT result carries no sessionId, commands or enrollmentType, unlike the
                // SOFT result built from a start request, so later steps cannot rely on those
                // entries.
                methodResultHandler.handle(MethodResultBuilder.createMethodResult("SOFT").build());
            } else {
                // An AETException thrown by the start request, such as a connection or server
                // error, is mapped by the first catch block below.
                EnrollmentStartResult enrollmentStartResult = serviceLocator.getEnrollmentService().performStartRequest
                        (userName, oneTimePassword);
                // For an empty or unrecognised command list the classifier throws a
                // RuntimeException. That reaches the generic catch and is reported as
                // AET_ERROR_ENROLLMENT, not as ERROR_CREDENTIALS.
                EnrollmentType enrollmentType = determineEnrollmentType(enrollmentStartResult.getCommands());
                if (enrollmentType.equals(EnrollmentType.SOFT)) {
                    methodResultHandler.handle(MethodResultBuilder.createMethodResult("SOFT").addResult("sessionId",
                            enrollmentStartResult.getSessionId()).addResult("enrollmentCommands",
                                    enrollmentStartResult.getCommands()).addResult("enrollmentType",
                                            enrollmentType).build());

                } else if (enrollmentType.equals(EnrollmentType.PREENROLLMENT)) {

                    //with a keystore argument start with the SOFT_PRE branch, if not then start with the PRE branch
                    KeyStore mpkiKeyStoreCheck = (KeyStore) arguments.get("keystore");

                    if (mpkiKeyStoreCheck != null) {
                        // The list is known to be non-empty here because determineEnrollmentType
                        // already rejected an empty one.
                        CommandType preEnrolledCommand = enrollmentStartResult.getCommands().get(0);
                        methodResultHandler.handle(MethodResultBuilder.createMethodResult("SOFT_PRE").addResult("sessionId",
                                enrollmentStartResult.getSessionId()).addResult("preEnrolledCommand",
                                        preEnrolledCommand).addResult("enrollmentType",
                                                enrollmentType).build());
                    } else {
                        // The exception thrown here is caught below and handed on unchanged as an
                        // error result.
                        if (!serviceLocator.getSmartCardUtil().isSafeSignInstalledAndValid()) {
                            throw new AETException(ErrorCode.AET_ERROR_NO_IMPORT_CERTIFICATE);
                        }
                        methodResultHandler.handle(MethodResultBuilder.createMethodResult("PRE").addResult("sessionId",
                                enrollmentStartResult.getSessionId()).addResult("preEnrolledCommand",
                                        enrollmentStartResult.getCommands().get(0)).addResult("enrollmentType",
                                                enrollmentType).build());
                    }
                } else {
                    // Reached for any type other than SOFT and PREENROLLMENT, which leaves only
                    // SOFT_IMPORT.
                    methodResultHandler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_ENROLLMENT)));
                }
            }
        } catch (AETException ex) {
            // Only AET_ERROR_ENROLLMENT gets its own result name, and it puts the bare error code,
            // not the exception, under "error". Connection, import-certificate and server errors
            // differ from other codes only in their log line.
            if (ex.getErrorCode() == ErrorCode.AET_ERROR_ENROLLMENT) {
                logger.e(LOG, "AET_ERROR_ENROLLMENT : " + ex.getMessage());
                methodResultHandler.handle(MethodResultBuilder.createMethodResult("ERROR_CREDENTIALS").addResult("error",
                        ErrorCode.AET_ERROR_ENROLLMENT).build());
            } else if (ex.getErrorCode() == ErrorCode.AET_ERROR_CONNECTION) {
                logger.e(LOG, "Connection error");
                methodResultHandler.handle(createErrorResult(ex));
            } else if (ex.getErrorCode() == ErrorCode.AET_ERROR_NO_IMPORT_CERTIFICATE) {
                logger.e(LOG, "Missing import certificate");
                methodResultHandler.handle(createErrorResult(ex));
            } else if (ex.getErrorCode() == ErrorCode.AET_ERROR_SERVER_ERROR) {
                logger.e(LOG, "Server error");
                methodResultHandler.handle(createErrorResult(ex));
            } else {
                methodResultHandler.handle(createErrorResult(ex));
            }
        } catch (Exception e) {
            // Non-AET failures, including ClassCastException from wrongly typed arguments and the
            // classifier's RuntimeExceptions, all become AET_ERROR_ENROLLMENT error results.
            logger.e(LOG, "Exception occurred determining EnrollmentType", e);
            methodResultHandler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_ENROLLMENT)));
        }
    }

    /**
     * Only the first command decides the type. Soft markers are tested first, so a command
     * carrying both a CSR request and a read-certificate request counts as SOFT. A null or empty
     * list throws.
     */
    private EnrollmentType determineEnrollmentType(List<CommandType> commandTypes) {

        EnrollmentType result;
        final CommandType firstCommand;

        if (commandTypes == null || commandTypes.isEmpty()) {
            throw new RuntimeException("BlueX commands cannot be empty after sending a start message");
        }
        firstCommand = commandTypes.get(0);
        if (isSoftEnrollment(firstCommand)) {
            result = EnrollmentType.SOFT;
        } else if (isPreEnrollment(firstCommand)) {
            result = EnrollmentType.PREENROLLMENT;
        } else {
            throw new RuntimeException("Unable to determine enrollmentType");
        }
        return result;
    }

    //assumes that all commandTypes are of the same type
    private boolean isSoftEnrollment(CommandType commandType) {
        // Soft when the command asks to generate a CSR, generate a key pair or write a
        // certificate.
        return commandType.getGenerateCSR() != null || commandType.getGenerateKeyPair() !=
                null || commandType.getWriteCertificate() != null;
    }

    private boolean isPreEnrollment(CommandType commandType) {
        // Pre-enrollment when the command asks to read a certificate or carries an active
        // certificate.
        return commandType.getReadCertificate() != null || commandType.getActiveCertificate()
                != null;
    }

    /**
     * The classifier in this class returns only SOFT or PREENROLLMENT.
     */
    public enum EnrollmentType {
        SOFT,
        PREENROLLMENT,
        SOFT_IMPORT
    }
}
