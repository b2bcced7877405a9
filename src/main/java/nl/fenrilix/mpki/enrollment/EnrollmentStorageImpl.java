/*
 * Stores enrolled keys and certificates in a keystore file inside a given directory, and their
 * metadata, username and push token through EnrollmentDataStorage. Each key entry is protected by
 * a hash of the user's PIN. The salt and iteration count for that hash are kept by
 * SecureElementPassword and created at the first hashing. The last hash is cached in static fields
 * shared by all instances. Each getKeyStore call reads the file again, and the save, update and
 * replace operations write the keystore before saving the matching metadata. PIN checks are
 * counted through a PinCodeRegister built with the same directory.
 */
package nl.fenrilix.mpki.enrollment;

import com.leansoft.nano.NanoFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.BadPaddingException;

import nl.fenrilix.mpki.ExtendedCertificate;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.secureelement.IncorrectPasswordException;
import nl.fenrilix.mpki.secureelement.PasswordHashResult;
import nl.fenrilix.mpki.secureelement.PasswordHasher;
import nl.fenrilix.mpki.secureelement.PinCodeRegister;
import nl.fenrilix.mpki.secureelement.SecureElementPassword;
import nl.fenrilix.mpki.util.CertificateHelper;
import nl.fenrilix.mpki.workflow.PinState;

public class EnrollmentStorageImpl implements EnrollmentStorage {

	/**
	 * Passed to PinCodeRegister as the limit on PIN attempts.
	 */
	private static final int MAX_PIN_TRIES = 3;
	private static final String KEYSTORE_FILENAME = "identities.keystore";
	/**
	 * Protects the keystore file as a whole; the key entries inside are protected separately by
	 * the hashed PIN.
	 */
	private static final char[] KEYSTORE_PASSWORD = "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray();
	private static final String LOG = "EnrollmentStorageImpl";
	private static final String EXPORT_META_FILENAME = "meta.xml";
	private static final String EXPORT_KEYSTORE_FILENAME = "keystore.p12";

	/**
	 * Static cache of the last PIN hash, the PIN, and the iteration count and salt it was made
	 * with, shared by every instance in the process; getHashedPin fills it and exportEnrollment
	 * reads cachedHashedPin.
	 */
	private static char[] cachedHashedPin;
	private static char[] cachedPin;
	private static Integer cachedIterationCount;
	private static String cachedSalt;

	private final File keyStoreDirectory;
	private final EnrollmentDataStorage enrollmentDataStorage;
	private final Logger logger;

	private SecureElementPassword secureElementPassword;
	private PinCodeRegister pinCodeRegister;

	public EnrollmentStorageImpl(File keyStoreDirectory, SecureElementPassword secureElementPassword, File enrollmentDataFile, Logger logger) {

		// A null or non-directory path fails at construction, so later file paths start from a
		// directory that existed then.
		if (keyStoreDirectory != null && keyStoreDirectory.isDirectory()) {
			this.keyStoreDirectory = keyStoreDirectory;
		} else {
			throw new IllegalArgumentException("Path to keystore directory does not exist, or is not a directory");
		}

		this.secureElementPassword = secureElementPassword;
		this.pinCodeRegister = new PinCodeRegister(MAX_PIN_TRIES, keyStoreDirectory);
		this.enrollmentDataStorage = new EnrollmentDataStorage(enrollmentDataFile);
		this.logger = logger;

	}

	@Override
	public String getUsername() {
		final EnrollmentData enrollmentData;
		try {
			enrollmentData = enrollmentDataStorage.getEnrollmentData();
		} catch (IOException e) {
			throw new EnrollmentStorageException(
					"exception occurred retrieving data from the EnrollmentDataStorage");
		}
		// No stored data and data without a username both give null, which hasEnrolled reads as
		// not enrolled.
		if (enrollmentData != null && enrollmentData.getUsername() != null) {
			return enrollmentData.getUsername();
		}
		return null;
	}

	@Override
	public boolean hasEnrolled() {
		return getUsername() != null;
	}

	@Override
	public boolean hasPin() {
		// A PIN counts as set once any key entry exists, because entries are only added here under
		// a PIN hash.
		return keyStoreHasEntries();
	}

	private boolean keyStoreHasEntries() {
		try {
			// Any failure to load, including a wrong store password, yields false after printing
			// the stack trace.
			return getKeyStore().size() > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public PrivateKey getPrivateKey(X509Certificate x509Certificate, char[] pin) throws IncorrectPasswordException {
		try {
			KeyStore keyStore = getKeyStore();
			// The alias is looked up by certificate and the entry is opened with the PIN hash; a
			// wrong PIN surfaces as UnrecoverableKeyException and becomes
			// IncorrectPasswordException.
			return (PrivateKey) keyStore.getKey(keyStore.getCertificateAlias(x509Certificate), getHashedPin(pin));
		} catch (NoSuchAlgorithmException | KeyStoreException e) {
			throw new RuntimeException("Cannot retrieve private key for certificate", e);
		} catch (UnrecoverableKeyException e) {
			throw new IncorrectPasswordException();
		}
	}

	@Override
	public int getFailedAttempts() {
		return pinCodeRegister.getFailedAttempts();
	}

	@Override
	public boolean isValidPin(char[] pin, X509Certificate x509Certificate) {
		try {
			// The attempt is recorded before the check, and processCorrectPinCode runs only when
			// getKey returns without throwing; any listed exception returns false with no further
			// register call.
			pinCodeRegister.processAttempt();
			KeyStore keyStore = getKeyStore();
			// The returned key is not used; whether opening the entry throws is all that decides
			// the result.
			keyStore.getKey(keyStore.getCertificateAlias(x509Certificate), getHashedPin(pin));
			pinCodeRegister.processCorrectPinCode();
			return true;
		} catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException | IncorrectPasswordException
				e) {
		}
		return false;
	}

	@Override
	public X509Certificate getCertificate(String alias) throws KeyStoreException {
		try {
			KeyStore keyStore = getKeyStore();
			// A key entry is read through its chain, whose first element is the entry's own
			// certificate, and a certificate-only entry falls back to getCertificate; an unknown
			// alias or a keystore that cannot be opened returns null.
			Certificate[] chain = keyStore.getCertificateChain(alias);
			if (chain != null && chain.length > 0) {
				return (X509Certificate) chain[0];
			}
			Certificate cert = keyStore.getCertificate(alias);
			if (cert != null)
				return (X509Certificate) cert;
		} catch (IncorrectPasswordException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public EnrollmentData retrieveEnrollmentData() {
		try {
			return enrollmentDataStorage.getEnrollmentData();
		} catch (IOException e) {
			throw new EnrollmentStorageException(
					"exception occurred retrieving enrollmentData from the EnrollmentDataStorage");
		}
	}

	@Override
	public List<ExtendedCertificate> getExtendedCertificates() {
		List<ExtendedCertificate> extendedCertificates = new ArrayList<>();
		try {
			EnrollmentData enrollmentData = retrieveEnrollmentData();
			if (enrollmentData != null) {
				// Each metadata entry yields one result, with a null certificate when the keystore
				// lacks the alias, so ExtendedCertificate decodes it from the metadata; a
				// KeyStoreException ends the loop and returns what was built.
				for (CertificateMetadata m : enrollmentData.getCertificateInfoList()) {
					X509Certificate cert = getCertificate(m.getAlias());
					extendedCertificates.add(new ExtendedCertificate(cert, m));
				}
			}
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
		return extendedCertificates;
	}

	@Override
	public void savePushToken(String pushToken) {
		try {
			enrollmentDataStorage.savePushToken(pushToken);
		} catch (IOException e) {
			throw new EnrollmentStorageException(
					"exception occurred storing the pushToken from the EnrollmentDataStorage");
		}
	}

	@Override
	public String retrievePushToken() {
		try {
			return enrollmentDataStorage.getPushToken();
		} catch (IOException e) {
			throw new EnrollmentStorageException(
					"exception occurred retrieving the pushtoken from the EnrollmentDataStorage");
		}
	}

	@Override
	public PinState getPinState() {
		return pinCodeRegister.getPinState();
	}

	@Override
	public KeyStore getKeyStore() throws IncorrectPasswordException {
		return loadKeyStore(getKeyStoreFile(), KEYSTORE_PASSWORD);
	}

	@Override
	public void reset() {
		// The cached hash and stored hash parameters are cleared first, so the next PIN gets a
		// fresh salt and iteration count; then the keystore is deleted and the data file emptied.
		deletePinHash();
		pinCodeRegister.resetPinState();
		getKeyStoreFile().delete();
		enrollmentDataStorage.clearData();
	}

	@Override
	public void saveEnrollmentData(List<EnrollmentResult> enrollmentResults, String pin, String username)
			throws IncorrectPasswordException {
		// The loaded keystore keeps its existing entries, but the metadata list starts empty, so
		// the saved enrollment data holds only these results.
		KeyStore keyStore = getKeyStore();
		List<CertificateMetadata> certificateInfoList = new ArrayList<>();
		try {
			for (EnrollmentResult enrollmentResult : enrollmentResults) {
				addEnrollmentResult(keyStore, certificateInfoList, enrollmentResult, pin);
			}
			// The keystore is written before the metadata, so a failure here leaves the stored
			// enrollment data unchanged.
			writeKeyStore(keyStore);
		} catch (GeneralSecurityException | IOException e) {
			logger.e(LOG, "exception occurred storing the enrollment in the keystore", e);
			throw new EnrollmentStorageException("exception occurred storing the enrollment in the keystore");
		}
		saveEnrollmentData(new EnrollmentData(username, certificateInfoList));
	}

	@Override
	public void saveEnrollmentData(EnrollmentData enrollmentData) {
		try {
			enrollmentDataStorage.saveEnrollmentData(enrollmentData);
		} catch (IOException e) {
			logger.e(LOG, "exception occurred storing enrollmentData in the EnrollmentDataStorage", e);
			throw new EnrollmentStorageException(
					"exception occurred storing enrollmentData in the EnrollmentDataStorage");
		}
	}

	@Override
	public void updateEnrollmentData(EnrollmentResult enrollmentResult, String pin) throws IncorrectPasswordException {
		KeyStore keyStore = getKeyStore();
		// Expects enrollment data to exist already; the result's metadata is appended to its
		// stored list.
		EnrollmentData enrollmentData = retrieveEnrollmentData();
		try {
			addEnrollmentResult(keyStore, enrollmentData.getCertificateInfoList(), enrollmentResult, pin);
			writeKeyStore(keyStore);
		} catch (GeneralSecurityException | IOException e) {
			logger.e(LOG, "exception occurred storing the enrollment in the keystore", e);
			throw new EnrollmentStorageException("exception occurred storing the enrollment in the keystore");
		}
		saveEnrollmentData(enrollmentData);
	}

	@Override
	public void replaceEnrollmentData(EnrollmentResult enrollmentResult, String pin) throws IncorrectPasswordException {
		KeyStore keyStore = getKeyStore();
		EnrollmentData enrollmentData = retrieveEnrollmentData();
		try {
			// Nothing names the renewed certificate, so the stored certificates with the same
			// subject, type and usages as the new one are taken to be the ones it renews.
			Iterator<CertificateMetadata> iterator = enrollmentData.getCertificateInfoList().iterator();
			// Removing through the iterator keeps the loop valid while the list shrinks; each
			// match loses both its metadata and its key entry.
			while (iterator.hasNext()) {
				CertificateMetadata metadata = iterator.next();
				if (isRenewedBy(metadata, enrollmentResult)) {
					iterator.remove();
					keyStore.deleteEntry(metadata.getAlias());
				}
			}
			// Matches are removed before the new entry is added, so a new alias equal to an old
			// one ends up stored once with the new metadata.
			addEnrollmentResult(keyStore, enrollmentData.getCertificateInfoList(), enrollmentResult, pin);
			writeKeyStore(keyStore);
		} catch (GeneralSecurityException | IOException e) {
			logger.e(LOG, "exception occurred storing the renewed certificate in the keystore", e);
			throw new EnrollmentStorageException("exception occurred storing the renewed certificate in the keystore");
		}
		saveEnrollmentData(enrollmentData);
	}

	@Override
	public void updateCertificateMetadata(CertificateWithPrivateKeyReference certificate) {
		EnrollmentData enrollmentData = retrieveEnrollmentData();
		List<CertificateMetadata> certificateInfoList = enrollmentData.getCertificateInfoList();
		int index = CertificateHelper.getCertificateIndexByAlias(certificateInfoList, certificate.getAlias());
		if (index < 0) {
			logger.i(LOG, "No stored metadata for the certificate, nothing updated");
			return;
		}
		// Only the three flags are copied; alias, type, subject and certificate text stay as
		// stored.
		CertificateMetadata metadata = certificateInfoList.get(index);
		metadata.setDontUse(certificate.isDontUse());
		metadata.setRevoked(certificate.isRevoked());
		metadata.setDontUseTemporarely(certificate.isDontUseTemporarily());
		saveEnrollmentData(enrollmentData);
	}

	@Override
	public void addCertificateMetadata(CertificateWithPrivateKeyReference certificate) {
		EnrollmentData enrollmentData = retrieveEnrollmentData();
		// Appends without checking the alias, so calling this twice for one certificate stores two
		// entries.
		enrollmentData.getCertificateInfoList().add(new CertificateMetadata(certificate.getAlias(),
				certificate.getCertificateType(), certificate.getCertificateSource(), certificate.getCertificateSubject(),
				CertificateHelper.getBase64EncodedCertificate(certificate.getCertificate())));
		saveEnrollmentData(enrollmentData);
	}

	@Override
	public String exportEnrollment(String username, String exportPassword, String environmentId, String targetDir) {
		// No PIN is passed in, so the key entries can only be opened with the hash of the PIN
		// entered last in this process.
		if (cachedHashedPin == null) {
			logger.e(LOG, "No PIN entered yet, the enrollment cannot be exported");
			return null;
		}
		try {
			KeyStore keyStore = getKeyStore();
			KeyStore exportKeyStore = KeyStore.getInstance("PKCS12");
			// Loading with null initializes an empty in-memory PKCS12 store to receive the export.
			exportKeyStore.load(null, null);
			// ImportEnrollmentData reads only the first alias, so only the first soft key entry
			// of the enrollment is exported.
			for (CertificateMetadata metadata : retrieveEnrollmentData().getCertificateInfoList()) {
				String alias = metadata.getAlias();
				// Smart card entries and aliases without a key entry are passed over; the key is
				// opened with the cached hash and re-protected with the export password.
				if (!metadata.isSmartcard() && keyStore.isKeyEntry(alias)) {
					exportKeyStore.setKeyEntry(alias, keyStore.getKey(alias, cachedHashedPin),
							exportPassword.toCharArray(), keyStore.getCertificateChain(alias));
					break;
				}
			}
			// Reached with no entry when every metadata entry is a smart card or has no key entry.
			if (exportKeyStore.size() == 0) {
				logger.e(LOG, "No key found to export");
				return null;
			}
			ByteArrayOutputStream exportKeyStoreStream = new ByteArrayOutputStream();
			// The export store is written with the same password that protects its key entry.
			exportKeyStore.store(exportKeyStoreStream, exportPassword.toCharArray());
			ByteArrayOutputStream xmlEnrollmentFieldsStream = new ByteArrayOutputStream();
			xmlEnrollmentFieldsStream.write(
					NanoFactory.getXMLWriter().write(new ExportData(username, environmentId)).getBytes("UTF-8"));
			ExportEnrollment exportEnrollment = new ExportEnrollment(xmlEnrollmentFieldsStream, exportKeyStoreStream);

			// The name comes from the current local time in the pattern yyyyMMdd_HHmmss, so two
			// exports within one second write the same file.
			File zipFile = new File(targetDir, "enrollment_"
					+ new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".zip");
			ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
			// The finally block closes the zip even when writing an entry fails; the exception
			// then reaches the outer catch and null is returned.
			try {
				zipOutputStream.putNextEntry(new ZipEntry(EXPORT_META_FILENAME));
				exportEnrollment.getXmlEnrollmentFields().writeTo(zipOutputStream);
				zipOutputStream.closeEntry();
				zipOutputStream.putNextEntry(new ZipEntry(EXPORT_KEYSTORE_FILENAME));
				exportEnrollment.getExportKeyStore().writeTo(zipOutputStream);
				zipOutputStream.closeEntry();
			} finally {
				zipOutputStream.close();
			}
			return zipFile.getAbsolutePath();
		} catch (Exception e) {
			logger.e(LOG, "Exception occurred exporting the enrollment", e);
			return null;
		}
	}

	/**
	 * Puts the key and certificate of the result in the keystore under its alias, protected by the
	 * hash of the PIN, and adds its metadata to the list unless the alias is already there.
	 */
	private void addEnrollmentResult(KeyStore keyStore, List<CertificateMetadata> certificateInfoList,
			EnrollmentResult enrollmentResult, String pin) throws KeyStoreException {
		// setKeyEntry replaces any entry already under this alias, while metadata is added only
		// for a new alias, so a repeated alias gets the new key but keeps its old metadata.
		keyStore.setKeyEntry(enrollmentResult.getAlias(), enrollmentResult.getPrivateKey(),
				getHashedPin(pin.toCharArray()), new Certificate[]{enrollmentResult.getCertificate()});
		if (CertificateHelper.getCertificateIndexByAlias(certificateInfoList, enrollmentResult.getAlias()) < 0) {
			certificateInfoList.add(enrollmentResult.getCertificateInfo());
		}
	}

	/**
	 * True when the stored certificate has the subject, type, key usage and extended key usage of
	 * the new one. Usages are compared too, so that an authentication and a signing certificate of
	 * the same subject, renewed in one session, each replace only their own predecessor.
	 */
	private static boolean isRenewedBy(CertificateMetadata metadata, EnrollmentResult enrollmentResult)
			throws CertificateParsingException {
		CertificateMetadata renewed = enrollmentResult.getCertificateInfo();
		// Type and subject are checked first, so the stored certificate text is decoded only for
		// plausible matches.
		if (metadata.getCertificateType() != renewed.getCertificateType()
				|| !renewed.getCertificateSubject().equals(metadata.getCertificateSubject())) {
			return false;
		}
		X509Certificate stored = CertificateHelper.getCertificateFromBase64EncodedCertificate(
				metadata.getBase64EncodedCertificate());
		X509Certificate certificate = enrollmentResult.getCertificate();
		// Arrays.equals and Objects.equals count two nulls as equal, so certificates lacking these
		// extensions match on type and subject alone.
		return stored != null && Arrays.equals(stored.getKeyUsage(), certificate.getKeyUsage())
				&& Objects.equals(stored.getExtendedKeyUsage(), certificate.getExtendedKeyUsage());
	}

	private KeyStore loadKeyStore(File keyStoreFile, char[] password) throws IncorrectPasswordException {
		try {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// An unreadable or missing file gives an empty keystore, so the first enrollment
			// starts from nothing.
			if (keyStoreFile.canRead()) {
				keyStore.load(new FileInputStream(keyStoreFile), password);
			} else {
				keyStore.load(null, password);
			}
			return keyStore;
		} catch (IOException e) {
			// A wrong store password arrives as an IOException caused by one of these two
			// exceptions; any other cause, such as a corrupt file, is rethrown unchecked.
			if (e.getCause() instanceof UnrecoverableKeyException) {
				throw new IncorrectPasswordException();
			} else if (e.getCause() instanceof BadPaddingException) {
				throw new IncorrectPasswordException();
			} else {
				throw new RuntimeException(e);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void writeKeyStore(KeyStore keyStore)
			throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
		// The whole file is rewritten each time under the store password.
		FileOutputStream keyStoreOutputStream = new FileOutputStream(getKeyStoreFile());
		keyStore.store(keyStoreOutputStream, KEYSTORE_PASSWORD);
		keyStoreOutputStream.flush();
		keyStoreOutputStream.close();
	}

	private File getKeyStoreFile() {
		// Built fresh on each call from the directory checked at construction.
		return new File(keyStoreDirectory + File.separator + KEYSTORE_FILENAME);
	}

	/**
	 * A hit needs all four cached values set and the PIN, iteration count and salt equal to the
	 * current ones; any null or difference makes getHashedPin hash again.
	 */
	private boolean isCached(char[] pin, Integer iterationCount, String salt) {
		if (cachedHashedPin == null) {
			return false;
		}
		if (cachedPin == null) {
			return false;
		}
		if (cachedIterationCount == null) {
			return false;
		}
		if (cachedSalt == null) {
			return false;
		}
		if (!Arrays.equals(cachedPin, pin)) {
			return false;
		}
		if (!cachedIterationCount.equals(iterationCount)) {
			return false;
		}
		if (!cachedSalt.equals(salt)) {
			return false;
		}
		return true;
	}

	private void cache(char[] hashedPin, char[] pin, Integer iterationCount, String salt) {
		// Copies are kept, so callers that clear their own arrays afterwards leave the cache
		// intact.
		EnrollmentStorageImpl.cachedHashedPin = hashedPin.clone();
		EnrollmentStorageImpl.cachedIterationCount = new Integer(iterationCount);
		EnrollmentStorageImpl.cachedSalt = new String(salt);
		EnrollmentStorageImpl.cachedPin = pin.clone();
	}

	private char[] getHashedPin(char[] pin) {

		// The salt is read only when an iteration count is stored; either one missing means no
		// hash parameters exist yet.
		Integer iterationCount = secureElementPassword.retrieveIterationCount();
		String salt = null;
		if (iterationCount != null) {
			salt = secureElementPassword.retrieveSalt();
		}

		char[] hashedPin;

		// First use: PasswordHasher picks the salt and iterations, which are stored so later calls
		// hash with the same parameters that protect the existing entries.
		if (iterationCount == null || salt == null) {
			// create a new hash from the pin and store the iteration and salt
			PasswordHashResult phr = new PasswordHasher().encrypt(new String(pin));
			hashedPin = phr.getHashedPassword().toCharArray();
			iterationCount = phr.getIterations();
			salt = phr.getSalt();
			secureElementPassword.storeIterationCount(iterationCount);
			secureElementPassword.storeSalt(salt);
		} else {
			// re-use the stored iteration count and salt
			if (isCached(pin, iterationCount, salt)) {
				return EnrollmentStorageImpl.cachedHashedPin;
			}
			PasswordHasher passwordHasher = new PasswordHasher();
			String hashedPinString = passwordHasher.encrypt(new String(pin), salt, iterationCount);
			hashedPin = hashedPinString.toCharArray();
		}

		// Both branches refresh the cache, so exportEnrollment can use the hash of the last PIN
		// hashed.
		cache(hashedPin, pin, iterationCount, salt);

		return hashedPin;
	}

	/**
	 * Clears only the cached hash, which alone makes isCached fail, and removes the stored salt
	 * and iteration count so the next hash creates new parameters.
	 */
	void deletePinHash() {
		EnrollmentStorageImpl.cachedHashedPin = null;
		secureElementPassword.deleteIterationCount();
		secureElementPassword.deleteSalt();
	}

}
