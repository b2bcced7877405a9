package nl.fenrilix.mpki.enrollment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.UnknownHostException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.CertificateSource;
import nl.fenrilix.mpki.CertificateStore;
import nl.fenrilix.mpki.CertificateType;
import nl.fenrilix.mpki.DomainConfiguration;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ProgressIndicator;
import nl.fenrilix.mpki.backendclient.BackendClient;
import nl.fenrilix.mpki.backendclient.BackendClientException;
import nl.fenrilix.mpki.backendclient.DefaultBackendClient;
import nl.fenrilix.mpki.secureelement.IncorrectPasswordException;
import nl.fenrilix.mpki.service.bluex.xml.CommandType;
import nl.fenrilix.mpki.service.bluex.xml.ErrorOrWarningDataType;
import nl.fenrilix.mpki.service.bluex.xml.GenerateCSRCommandType;
import nl.fenrilix.mpki.service.bluex.xml.GenerateKeyPairCommandType;
import nl.fenrilix.mpki.service.bluex.xml.PersonalisationResponse;
import nl.fenrilix.mpki.service.bluex.xml.RDNAttributeDataType;
import nl.fenrilix.mpki.service.bluex.xml.WriteCertificateCommandType;

import org.spongycastle.pkcs.PKCS10CertificationRequest;

/**
 * Implementation of the <code>EnrollmentService</code> interface. It functions as a
 * soft enrollment service: the enrollment/renewal is started at the server and after
 * every handled batch of commands the CommandResults are uploaded. When no more
 * command results are produced, the enrollment is finished.
 *
 */

public class EnrollmentServiceImpl implements EnrollmentService {

    /**
     * Tag passed to every logger call made by this class.
     */
    private static final String LOG = EnrollmentServiceImpl.class.getSimpleName();
    private final Logger logger;

    private BlueXClient blueXClient;
    private final KeyPairCache keyPairCache;
    private final KeyPairCreator keyPairCreator = new KeyPairCreator();
    private final EnrollmentStorage enrollmentStorage;
    /**
     * Holds the last server reply; each sendResults call overwrites it, while performStartRequest
     * keeps its reply in a local.
     */
    private PersonalisationResponse response = null;
    private final DomainConfiguration domainConfiguration;
    private BackendClient backendClient;
    private final ProgressIndicator progressIndicator;
    /**
     * The continue methods set pin and username before any commands are handled, because the
     * certificate handlers take no such parameters and read these fields instead.
     */
    private String pin;
    private String username;

    /**
     * A backend client failure is rethrown as IOException. Key pairs are cached in the given file,
     * so they outlive this instance.
     */
    public EnrollmentServiceImpl(final DomainConfiguration domainConfiguration,
                                 final Logger logger, File keyPairCacheFile, ProgressIndicator indicator,
                                 EnrollmentStorage enrollmentStorage) throws IOException {
        this.logger = logger;
        this.domainConfiguration = domainConfiguration;
        try {
            this.backendClient = new DefaultBackendClient(this.domainConfiguration.getEnrollmentServerConfiguration(), null, this.logger, null);
        } catch (BackendClientException e) {
            throw new IOException(e);
        }
        this.blueXClient = new BlueXClient(backendClient, this.logger);
        this.keyPairCache = new FileKeyPairCache(keyPairCacheFile);
        this.progressIndicator = indicator;
        this.enrollmentStorage = enrollmentStorage;
    }

    /**
     * Here we send the request to the enrollment server. At this point we still have nothing
     * to send, therefore we call the client immediately with the `start` method. The server should respond with
     * a list of commands that we can handle.
     *
     * @return : list of commands for us to do, and a session Id that specify the user that needs to be handled on the server.
     * @throws AETException thrown when the connection or the enrollment fails
     */
    @Override
    public EnrollmentStartResult performStartRequest(String userId, String oneTimePassword) throws AETException {
        try {
            // Each start rebuilds the backend and BlueX clients from the domain configuration and
            // replaces those made in the constructor, so the current enrollment server
            // configuration is used.
            this.backendClient = new DefaultBackendClient(domainConfiguration.getEnrollmentServerConfiguration(), null, logger, null);
            this.blueXClient = new BlueXClient(backendClient, logger);
            logger.d(LOG, "supplied OTP PREFIX -> RELOADED CONFIGS SUCCESSFULLY!");
            progressIndicator.start();
            progressIndicator.updateEnrollmentStart();
        	PersonalisationResponse response = blueXClient.start(userId, oneTimePassword);
            progressIndicator.updateEnrollmentCommunicating();
            return new EnrollmentStartResult(response);
        } catch (UnknownHostException e) {
        	throw new AETException(ErrorCode.AET_ERROR_CONNECTION, e);
        } catch (BackendClientException e) {
        	throw new AETException(ErrorCode.AET_ERROR_CONNECTION, e);
        } catch (SSLException e) {
        	throw new AETException(ErrorCode.AET_ERROR_CONNECTION, e);
        } catch (AETException e) {
        	throw e;
        } catch (Exception e) {
        	throw new AETException(ErrorCode.AET_ERROR_ENROLLMENT, e);
        } finally {
            // The indicator is dismissed on success and on every failure.
            progressIndicator.dismiss();
        }
    }

    /**
     * Handles the commands of a soft enrollment and sends the results to the enrollment
     * server, until the server sends no more commands or no more results are produced.
     *
     * @param userFullName the name of the user
     * @param newPassword  the password used to store the enrollment
     * @param commands     the list of commands to iterate through
     * @throws IOException               thrown when network fails or the server returns an error
     * @throws IncorrectPasswordException thrown when password is incorrect
     */
    @Override
    public void continueSoftEnrollment(String userFullName, String sessionId, String oneTimePassword, String newPassword, List<CommandType> commands) throws IncorrectPasswordException, IOException {
        pin = newPassword;
        username = userFullName;
        try {
            progressIndicator.start();
            progressIndicator.updateEnrollmentCommunicating();
            // Each round handles a batch, sends its results and takes the next batch from the
            // reply. The loop ends on null commands, or on a batch that yields no results, such as
            // one holding only WriteCertificate commands.
            while (commands != null) {
                progressIndicator.updateEnrollmentHandlingCommands();
                List<CommandResult> results = handleSoftEnrollmentCommands(commands);
                if (results.isEmpty()) {
                    break;
                }
                response = blueXClient.sendResults(results);
                // The error is checked before the commands are read, so an error reply never
                // starts another round.
                tryHandleErrorResponse(response);
                commands = response.getCommand();
            }
        } finally {
            progressIndicator.dismiss();
        }
    }

    /**
     * Perform a renewal. This will not store the certificates but return the server response.
     * @param username the name of the user
     * @param sessionId the session id of the renewal
     * @param commandResults the results to send to the server
     * @return the response of the server
     * @throws IOException thrown when network fails or the server returns an error
     */
    @Override
    public PersonalisationResponse continueRenewal(String username, String sessionId, List<CommandResult> commandResults) throws IncorrectPasswordException, IOException {
        this.pin = sessionId;
        this.username = username;
        try {
            progressIndicator.start();
            progressIndicator.updateEnrollmentCommunicating();
            // This renewal variant handles no commands and stores nothing; the caller gets the raw
            // reply.
            response = blueXClient.sendResults(commandResults);
            tryHandleErrorResponse(response);
            return response;
        } finally {
            progressIndicator.dismiss();
        }
    }

    /**
     * Perform a renewal by handling the commands and replacing the stored certificates.
     * @throws IncorrectPasswordException thrown when password is incorrect
     * @throws IOException thrown when network fails or the server returns an error
     */
    @Override
    public void continueRenewal(String username, String sessionId, String oneTimePassword, String newPassword, List<CommandType> commands) throws IncorrectPasswordException, IOException {
        pin = newPassword;
        this.username = username;
        try {
            progressIndicator.start();
            progressIndicator.updateEnrollmentCommunicating();
            while (commands != null) {
                progressIndicator.updateEnrollmentHandlingCommands();
                // Same loop as soft enrollment, but written certificates replace stored entries
                // instead of being saved or updated.
                List<CommandResult> results = handleRenewalCommands(commands);
                if (results.isEmpty()) {
                    break;
                }
                response = blueXClient.sendResults(results);
                tryHandleErrorResponse(response);
                commands = response.getCommand();
            }
        } finally {
            progressIndicator.dismiss();
        }
    }

    /**
     * Given a keystore, try to read the certificate and private key,
     * the keys are protected with a password.
     * Perform an extra call to the backend to get an ActiveCertificate back.
     *
     * @param cn The CN of the user
     * @param keyStore The keystore containing the certificate and key pair
     * @param password The password for decrypting the keys inside the keystore
     * @param command only supports ReadCertificate and ActiveCertificate
     * @throws IncorrectPasswordException thrown when password is incorrect
     * @throws IOException thrown when network fails
     */
    @Override
    public void continuePreEnrollment(String cn, String sessionId,String oneTimePassword, KeyStore keyStore, String password, CommandType command) throws IncorrectPasswordException, IOException, AETException {
        try {
            // Rejects a command that carries neither a ReadCertificate nor an ActiveCertificate.
            if (command != null && command.getReadCertificate() == null && command.getActiveCertificate() == null) {
                throw new RuntimeException("Pre enrollment is only supported for ReadCertificate and ActiveCertificate");
            }

            X509Certificate x509certificate = null;
            PrivateKey privateKey = null;
            String alias = "";
            if (keyStore == null) {
                throw new AETException(ErrorCode.AET_ERROR_ENROLLMENT);
            }
            try {
                // getBasicConstraints() is -1 for a non-CA certificate, so the first end-user
                // certificate is chosen. If the keystore has none, the certificate of the last
                // alias is used.
                Enumeration<String> enumeration = keyStore.aliases();
                while (enumeration.hasMoreElements()) {
                    alias = enumeration.nextElement();
                    x509certificate = (X509Certificate) keyStore.getCertificate(alias);
                    if (x509certificate.getBasicConstraints() == -1) // If we have a end user certificate we stop looking further
                        break;
                }
            } catch (KeyStoreException kse) {
                logger.e(LOG, "Problems with keystore:" + kse.getMessage());
                throw new AETException(ErrorCode.AET_ERROR_NO_CERTIFICATES_FOUND);
            }
            if (x509certificate == null) {
                logger.e(LOG, "The keystore holds no certificate");
                throw new AETException(ErrorCode.AET_ERROR_NO_CERTIFICATES_FOUND);
            }

            pin = password;

            // The chosen certificate goes to the server as the ReadCertificate result, under the
            // id of the given command.
            ReadCertificateCommandResult rcResult = new ReadCertificateCommandResult(command.getId(), x509certificate);
            List<CommandResult> commandResults = new ArrayList<CommandResult>();
            commandResults.add(rcResult);
            response = blueXClient.sendResults(commandResults);
            tryHandleErrorResponse(response);
            //Here we should get the ActiveCertificate since we gave the ReadCertificate
            if (response.getCommand().size() != 1 || response.getCommand().get(0).getActiveCertificate() == null) {
                logger.e(LOG, "ReadCertificate response contains more than one command or the resultCommand is not ActiveCertificate");
                throw new AETException(ErrorCode.AET_ERROR_ENROLLMENT);
            }
            List<EnrollmentResult> results = new ArrayList<EnrollmentResult>();
            try {
                String fullName = x509certificate.getSubjectDN().toString();
                // When the chosen alias has no key entry, the first key entry that opens with the
                // password is used, and that key may sit under another alias.
                if (!keyStore.isKeyEntry(alias)) {
                    Enumeration<String> enumeration = keyStore.aliases();
                    while (enumeration.hasMoreElements()) {
                        String pkalias = enumeration.nextElement();
                        if (!keyStore.isKeyEntry(pkalias))
                            continue;
                        // A wrong password makes getKey throw UnrecoverableKeyException, which
                        // ends as AET_ERROR_ENROLLMENT, not IncorrectPasswordException.
                        privateKey = (PrivateKey) keyStore.getKey(pkalias, password.toCharArray());
                        if (privateKey != null)
                            break;
                    }
                } else {
                    privateKey = (PrivateKey) keyStore.getKey(alias, password.toCharArray());
                }
                if (privateKey == null) {
                    // Thrown so that "no key found" takes the same path as keystore errors.
                    throw new KeyStoreException();
                }
                results.add(new EnrollmentResult(privateKey, x509certificate, fullName, CertificateType.SOFT_PRE_ENROLLED, CertificateSource.FILE));
            } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException e) {
                logger.e(LOG, "Could not retrieve private key from keystore");
                throw new AETException(ErrorCode.AET_ERROR_ENROLLMENT);
            }
            // Stored under the given cn, not the subject DN.
            processEnrollmentResult(results, password, cn);
        } finally {
            progressIndicator.dismiss();
        }
    }

    /**
     * Handle the import of a previous enrollment.
     * @return true when the imported enrollment was stored
     */
    @Override
    public boolean continueImportSoftEnrollment(String username, Certificate certificate, String password, Key key) {
        pin = password;
        this.username = username;
        List<EnrollmentResult> results = new ArrayList<EnrollmentResult>();
        boolean success = false;
        progressIndicator.start();
        progressIndicator.updateEnrollmentStart();
        // A null certificate, or a key that is not a PrivateKey, returns false without storing
        // anything.
        if (certificate != null && key != null && key instanceof PrivateKey) {
            KeyPair keyPair = new KeyPair(certificate.getPublicKey(), (PrivateKey) key);
            // The imported pair is cached by its public modulus like a generated one, so the
            // certificate must carry an RSA public key.
            keyPairCache.cache(keyPair);
            X509Certificate x509certificate = (X509Certificate) certificate;
            String fullName = x509certificate.getSubjectDN().getName();
            results.add(new EnrollmentResult(keyPair.getPrivate(), x509certificate, fullName, CertificateType.SOFT, CertificateSource.BLUEX));
            try {
                processEnrollmentResult(results, pin, username);
                success = true;
            } catch (IncorrectPasswordException ipe) {
                // A wrong password is only printed, and the method returns false.
                ipe.printStackTrace();
            } finally {
                progressIndicator.dismiss();
            }
        } else {
            progressIndicator.dismiss();
        }
        return success;
    }

    /**
     * Handle all commands received from the enrollment server
     * @param commands list of commands coming from the server
     * @return the results of the GenerateKeyPair and GenerateCSR commands
     * @throws IncorrectPasswordException
     */
    private List<CommandResult> handleSoftEnrollmentCommands(List<CommandType> commands) throws IncorrectPasswordException {
        // Only GenerateKeyPair and GenerateCSR produce results, and other command kinds are
        // ignored. A CSR finds its key by modulus in the cache, so its key pair must come from an
        // earlier command or batch. Certificates are stored only after the whole batch is handled.
        List<CommandResult> results = new ArrayList<CommandResult>();
        List<WriteCertificateCommandType> writeCertificateList = new ArrayList<WriteCertificateCommandType>();

        for (CommandType command : commands) {
            if (command.getGenerateKeyPair() != null) {
                results.add(handleGenKeyPairCommand(command));
            } else if (command.getGenerateCSR() != null) {
                results.add(handleCSRCommand(command));
            } else if (command.getWriteCertificate() != null) {
                writeCertificateList.add(command.getWriteCertificate());
            }
        }
        handleInsertCertificate(writeCertificateList);
        return results;
    }

    /**
     * Handle commands returned from a renewal
     * @throws IncorrectPasswordException
     */
    private List<CommandResult> handleRenewalCommands(List<CommandType> commands) throws IncorrectPasswordException {
        // Same dispatch as soft enrollment; only the certificate storage step differs.
        List<CommandResult> results = new ArrayList<CommandResult>();
        List<WriteCertificateCommandType> writeCertificateList = new ArrayList<WriteCertificateCommandType>();

        for (CommandType command : commands) {
            if (command.getGenerateKeyPair() != null) {
                results.add(handleGenKeyPairCommand(command));
            } else if (command.getGenerateCSR() != null) {
                results.add(handleCSRCommand(command));
            } else if (command.getWriteCertificate() != null) {
                writeCertificateList.add(command.getWriteCertificate());
            }
        }
        handleReplaceCertificate(writeCertificateList);
        return results;
    }

    /**
     * Creates a new KeyPair using the key type and modulus size found in this command,
     * caches it and returns it in a KeyPairCommandResult.
     * @param command contains the GenerateKeyPairCommandType
     * @return the result of the KeyPair generation
     */
    private KeyPairCommandResult handleGenKeyPairCommand(CommandType command) {
        String genKeyId  = command.getId();
        GenerateKeyPairCommandType genKeyCom = command.getGenerateKeyPair();

        String keyType = genKeyCom.getKeyPair().getKeyType().value();
        int modulusSize = genKeyCom.getKeyPair().getModulusSize().intValue();
        try {
            // Cached before returning, so a CSR or WriteCertificate command in this or a later
            // batch can find the private key by modulus.
            KeyPair keyPair = keyPairCreator.generateKeyPair(keyType, modulusSize);
            keyPairCache.cache(keyPair);
            return new KeyPairCommandResult(genKeyId, keyPair);
        } catch (NoSuchAlgorithmException e) {
            // Unchecked, so an unsupported key type escapes the continue methods uncaught.
            throw new IllegalArgumentException("No algorithm available for KeyType: " + keyType, e);
        }
    }

    private CSRCommandResult handleCSRCommand(final CommandType command) {

        String csrId = command.getId();
        GenerateCSRCommandType csrComm = command.getGenerateCSR();

        // If an attribute type repeats, the last value wins.
        Map<String,String> subjectDNFields = new HashMap<>();
        for(RDNAttributeDataType rdnAttr : csrComm.getSubject().getAttribute()) {
            subjectDNFields.put(rdnAttr.getType(), rdnAttr.getValue());
        }

        byte[] modBytes = csrComm.getKey().getModulus();
        // Signum 1 reads the bytes as unsigned, so the result equals RSAPublicKey.getModulus().
        // For example, a single byte 0x80 gives 128, not -128.
        BigInteger modulus = new BigInteger(1, modBytes);
        KeyPair pair = keyPairCache.lookup(modulus);
        PKCS10CertificationRequest p10Request = CSRCreator.generateCSR(pair, subjectDNFields);
        return new CSRCommandResult(csrId, p10Request);
    }

    private void handleInsertCertificate(List<WriteCertificateCommandType> writeCertificateCommandDataTypes) throws IncorrectPasswordException {
        // With no WriteCertificate commands, the stored enrollment is left untouched.
        if (writeCertificateCommandDataTypes.isEmpty()) return;
        List<EnrollmentResult> results = new ArrayList<EnrollmentResult>();

        for (WriteCertificateCommandType writeCertCom : writeCertificateCommandDataTypes) {
            X509Certificate certificate = null;
            byte[] certBytes = writeCertCom.getCertificate();
            certificate = CertificateStore.readFromInputStream(new ByteArrayInputStream(certBytes));
            // The cast requires an RSA certificate, matching the modulus-keyed cache.
            RSAPublicKey key = (RSAPublicKey)certificate.getPublicKey();
            KeyPair pair = keyPairCache.lookup(key.getModulus());
            String fullName = certificate.getSubjectDN().getName();
            // A certificate whose key pair is not in the cache is dropped without notice.
            if (pair != null) {
                results.add(new EnrollmentResult(pair.getPrivate(), certificate, fullName, CertificateType.SOFT, CertificateSource.BLUEX));
            }
        }
        // Runs even when every certificate was dropped, so an empty list can be saved as the first
        // enrollment.
        processEnrollmentResult(results, pin, username);
    }

    private void handleReplaceCertificate(List<WriteCertificateCommandType> writeCertificateCommandDataTypes) throws IncorrectPasswordException {
        if (writeCertificateCommandDataTypes.isEmpty()) return;
        List<EnrollmentResult> results = new ArrayList<EnrollmentResult>();

        for (WriteCertificateCommandType writeCertCom : writeCertificateCommandDataTypes) {
            X509Certificate certificate = null;
            byte[] certBytes = writeCertCom.getCertificate();
            certificate = CertificateStore.readFromInputStream(new ByteArrayInputStream(certBytes));
            RSAPublicKey key = (RSAPublicKey)certificate.getPublicKey();
            KeyPair pair = keyPairCache.lookup(key.getModulus());
            String fullName = certificate.getSubjectDN().getName();
            if (pair != null) {
                results.add(new EnrollmentResult(pair.getPrivate(), certificate, fullName, CertificateType.SOFT, CertificateSource.BLUEX));
            }
        }
        processRenewalResult(results, pin, username);
    }

    private void processEnrollmentResult(List<EnrollmentResult> enrollmentResults, String password, String fullName) throws IncorrectPasswordException {
        // The first enrollment saves the whole list under the password and name. Later ones update
        // each result separately, and the name is not passed to that update.
        if (enrollmentStorage.retrieveEnrollmentData() == null) {
            enrollmentStorage.saveEnrollmentData(enrollmentResults, password, fullName);
        } else {
            for (EnrollmentResult result : enrollmentResults) {
                enrollmentStorage.updateEnrollmentData(result, password);
            }
        }
    }

    private void processRenewalResult(List<EnrollmentResult> enrollmentResults, String password, String fullName) throws IncorrectPasswordException {
        // The returned data is not used here; each result then replaces its stored entry.
        enrollmentStorage.retrieveEnrollmentData();
        for (EnrollmentResult result : enrollmentResults) {
            enrollmentStorage.replaceEnrollmentData(result, password);
        }
    }

    /**
     * A server error is only logged with its code and description. The caller gets a generic
     * IOException.
     */
    private void tryHandleErrorResponse(PersonalisationResponse response) throws IOException {
        if (response.getError() != null) {
            ErrorOrWarningDataType errorOrWarning = response.getError();
            logger.e(LOG, "Exception occurred during softEnrollment with code: "
                    + errorOrWarning.getCode() + " and description: "
                    + errorOrWarning.getDescription()
            );
            throw new IOException("Enrollment exception occurred");
        }
    }
}
