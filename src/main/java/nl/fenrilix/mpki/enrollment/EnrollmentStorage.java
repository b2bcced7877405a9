package nl.fenrilix.mpki.enrollment;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

import nl.fenrilix.mpki.ExtendedCertificate;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.secureelement.IncorrectPasswordException;
import nl.fenrilix.mpki.workflow.PinState;

/**
 * Access to enrolled keys, certificates, enrollment data and PIN state. The key and PIN methods
 * take the user's PIN, not a keystore password.
 */
public interface EnrollmentStorage {

	KeyStore getKeyStore() throws IncorrectPasswordException;

	PrivateKey getPrivateKey(X509Certificate x509Certificate, char[] pin) throws IncorrectPasswordException;

	boolean hasEnrolled();

	boolean hasPin();

	EnrollmentData retrieveEnrollmentData();

	List<ExtendedCertificate> getExtendedCertificates();

	void savePushToken(String pushToken);

	String retrievePushToken();

	X509Certificate getCertificate(String alias) throws KeyStoreException;

	int getFailedAttempts();

	boolean isValidPin(char[] pin, X509Certificate x509Certificate);

	PinState getPinState();

	String getUsername();

	void reset();

	/**
	 * Stores the keys and certificates of a first enrollment under the PIN, and the enrollment data
	 * with the username and one metadata entry per result.
	 */
	void saveEnrollmentData(List<EnrollmentResult> enrollmentResults, String pin, String username)
			throws IncorrectPasswordException;

	/**
	 * Stores the given enrollment data as it is, e.g. after its certificate metadata was changed.
	 */
	void saveEnrollmentData(EnrollmentData enrollmentData);

	/**
	 * Adds the key and certificate of the result under the PIN, and its metadata if its alias is
	 * not stored yet.
	 */
	void updateEnrollmentData(EnrollmentResult enrollmentResult, String pin) throws IncorrectPasswordException;

	/**
	 * Stores a renewed certificate: the keys and metadata of the certificates it renews (same
	 * subject, type, key usage and extended key usage) are removed, then it is added as by
	 * updateEnrollmentData.
	 */
	void replaceEnrollmentData(EnrollmentResult enrollmentResult, String pin) throws IncorrectPasswordException;

	/**
	 * Copies the dontUse, revoked and dontUseTemporarily flags of the certificate to the stored
	 * metadata with the same alias.
	 */
	void updateCertificateMetadata(CertificateWithPrivateKeyReference certificate);

	/**
	 * Adds metadata for a certificate whose key is not in this storage, e.g. a smart card
	 * certificate picked for signing.
	 */
	void addCertificateMetadata(CertificateWithPrivateKeyReference certificate);

	/**
	 * Writes a zip with meta.xml (username and environment id) and keystore.p12 (one enrolled key
	 * and its certificate, under the export password) into targetDir. The key is read with the
	 * PIN entered last, so a PIN must have been entered in this process.
	 *
	 * @return the path of the zip, or null when the export failed
	 */
	String exportEnrollment(String username, String exportPassword, String environmentId, String targetDir);
}
