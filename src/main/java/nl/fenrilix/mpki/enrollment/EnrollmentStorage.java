package nl.fenrilix.mpki.enrollment;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

import nl.fenrilix.mpki.ExtendedCertificate;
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

	void safePushToken(String pushToken);

	String retrievePushToken();

	X509Certificate getCertificate(String alias) throws KeyStoreException;

	int getFailedAttempts();

	boolean isValidPin(char[] pin, X509Certificate x509Certificate);

	PinState getPinState();

	String getUsername();

	void reset();
}
