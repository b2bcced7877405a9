/*
 * Gathers certificates from the software secure element (once enrollment has happened) and from
 * the smart card, drops duplicates by alias, filters them against a CertificateCriteria and wraps
 * each survivor with the secure element holding its private key. Filtering checks extended key
 * usages, key usage bits, an optional authority key identifier and the disabled flags in the
 * certificate metadata. The criteria's origin decides which of the two sources are read: ENROLLED
 * skips the smart card, and CURRENT_SMARTCARD leaves soft certificates out of the candidates.
 */
package nl.fenrilix.mpki;

import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nl.fenrilix.mpki.enrollment.CertificateMetadata;
import nl.fenrilix.mpki.enrollment.CertificateOrigin;
import nl.fenrilix.mpki.enrollment.EnrollmentStorage;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.secureelement.IncorrectPasswordException;
import nl.fenrilix.mpki.secureelement.SecureElement;
import nl.fenrilix.mpki.secureelement.SmartCardUtil;
import nl.fenrilix.mpki.util.CertificateHelper;
import nl.fenrilix.mpki.workflow.CertificateCriteria;
import nl.fenrilix.mpki.workflow.MissingIdentityException;

import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.DERTaggedObject;
import org.spongycastle.asn1.DLSequence;
import org.spongycastle.asn1.x509.AuthorityKeyIdentifier;
import org.spongycastle.util.encoders.Base64;

/**
 * Class to store and manage certificates.
 */
public class CertificateStore {

	private static final String LOG = CertificateStore.class.getSimpleName();
    /**
     * Object identifier of the X.509 authority key identifier extension, read in matchAki.
     */
    private static final String AKI_OID = "2.5.29.35";

    private SecureElement softSecureElement;
    private EnrollmentStorage enrollmentStorage;
	private final DomainConfiguration domainConfiguration;
    private final Logger logger;
	private SmartCardUtil smartCardUtil;

	public CertificateStore(Logger logger, SecureElement softSecureElement, SmartCardUtil smartCardUtil, EnrollmentStorage enrollmentStorage, DomainConfiguration domainConfiguration) {
		this.enrollmentStorage = enrollmentStorage;
		this.domainConfiguration = domainConfiguration;
        this.logger = logger;
		this.softSecureElement = softSecureElement;
		this.smartCardUtil = smartCardUtil;
	}

    public SecureElement getSoftSecureElement() {
        return softSecureElement;
    }

	/**
	 * The password is handed only to the smart card secure element. With no enrollment and origin
	 * ENROLLED, neither source adds candidates and the result is empty.
	 */
	public List<CertificateWithPrivateKeyReference> getCertificateWithPrivateKeys(CertificateCriteria certificateCriteria, char[] password) throws AETException, MissingIdentityException, IncorrectPasswordException{
		List<CertificateWithPrivateKeyReference> certificateWithPrivateKeys = new ArrayList<CertificateWithPrivateKeyReference>();

		List<ExtendedCertificate> certificatesToFilterOn;

		List<ExtendedCertificate> softSecureElementCertificates = new ArrayList<ExtendedCertificate>();
		List<ExtendedCertificate> candidateCertificates 		= new ArrayList<ExtendedCertificate>();

		if (enrollmentStorage.hasEnrolled()) {
			softSecureElementCertificates.addAll(softSecureElement.getExtendedCertificates(null));
			if(certificateCriteria.getCertificateOrigin() != CertificateOrigin.CURRENT_SMARTCARD)
				candidateCertificates.addAll(softSecureElementCertificates);
		}

		if (certificateCriteria.getCertificateOrigin() != CertificateOrigin.ENROLLED){
			SecureElement smartCardSecureElement = smartCardUtil.getSmartCardSecureElement();
			List<ExtendedCertificate> allCertificates = smartCardSecureElement.getExtendedCertificates(password);
			logger.d(LOG, "Found "+allCertificates.size()+" number of certificates");
			// A smart card certificate whose alias is already among the candidate soft
			// certificates is skipped, so each alias appears once.
			for(ExtendedCertificate cert: allCertificates){
				// filter the certificates to see if the smartcard and local filtered list contains the same certificate by using the Alias
				if (CertificateHelper.getExtendedCertificateIndexByAlias(candidateCertificates,
						cert.getCertificateMetadata().getAlias()) < 0) {
					candidateCertificates.add(cert);
				}
			}
		}
		
		// Filter the lists to meet the certificate requirements
		certificatesToFilterOn = filterCertificates(certificateCriteria, candidateCertificates);


		for (ExtendedCertificate cert : certificatesToFilterOn) {
			CertificateMetadata cm = cert.getCertificateMetadata();
			// The smartcard flag in the metadata picks which secure element the wrapped reference
			// is bound to.
			SecureElement secureElement = cm.isSmartcard() ? smartCardUtil.getSmartCardSecureElement() : softSecureElement;
			CertificateWithPrivateKeyReference certWithPK = new CertificateWithPrivateKeyReference(logger, domainConfiguration,
					cert.getCertificate(), secureElement,
					cm.getCertificateType(), cm.getCertificateSource(), cm.getAlias(), cm.getCertificateSubject());
			certificateWithPrivateKeys.add(certWithPK);
		}

		return certificateWithPrivateKeys;
	}

	/**
	 * Parses a single X.509 certificate from the stream and returns null when parsing fails; the
	 * stream is not closed here.
	 */
	public static X509Certificate readFromInputStream(InputStream certificateStream) {
		X509Certificate x509Certificate = null;
		try {
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			x509Certificate = (X509Certificate) certificateFactory.generateCertificate(certificateStream);
		} catch (CertificateException e) {
			return null;
		}
		return x509Certificate;
	}

	/**
	 * Keeps the certificates, in input order, that carry every required extended key usage OID,
	 * set every required key usage bit, match the optional AKI and are not disabled. A
	 * CertificateParsingException from reading extended key usage is rethrown unchecked.
	 */
	private List<ExtendedCertificate> filterCertificates(CertificateCriteria certificateCriteria, List<ExtendedCertificate> certificates) throws MissingIdentityException {
		List<ExtendedCertificate> filteredCertificates = new ArrayList<ExtendedCertificate>();
		try {
			for (ExtendedCertificate cert : certificates) {
				X509Certificate x509 = cert.getCertificate();
				// A certificate without the extension counts as having no extended key usages, so
				// it passes only when none are required.
				List<String> extendedKeyUsage = x509.getExtendedKeyUsage() != null ? x509.getExtendedKeyUsage() : Collections.<String> emptyList();
				// A missing key usage extension becomes nine false bits, one per X.509 key usage
				// flag, so the certificate passes only when no bit is required.
				boolean[] keyUsages = x509.getKeyUsage() != null ? x509.getKeyUsage() : new boolean[9];
				boolean hasRequiredExtendedKeyUsage = extendedKeyUsage.containsAll(certificateCriteria.getExtendedKeyUsages());
				boolean keyUsageMatches = matchKeyUsage(keyUsages, certificateCriteria.getKeyUsages());
				boolean akiMatches = matchAki(x509, certificateCriteria);
				if (hasRequiredExtendedKeyUsage && keyUsageMatches && akiMatches) {
					if(!isDisabled(cert.getCertificateMetadata()))
						filteredCertificates.add(cert);
				}
			}
		} catch (CertificateParsingException e) {
			throw new RuntimeException(e);
		}
		return filteredCertificates;
	}

	/**
	 * A certificate marked don't-use, revoked or temporarily don't-use is left out; any one flag
	 * is enough.
	 */
	private boolean isDisabled(CertificateMetadata certificateMetadata) {
		return certificateMetadata.isDontUse() || certificateMetadata.isRevoked() 
				|| certificateMetadata.isDontUseTemporarely();
	}

	/**
	 * With no AKI in the criteria every certificate matches. Otherwise the criterion is
	 * Base64-decoded and compared byte for byte with the key identifier in the certificate's AKI
	 * extension; a missing extension, a missing key identifier or any failure while unwrapping
	 * gives false.
	 */
	private boolean matchAki(X509Certificate x509, CertificateCriteria certificateCriteria) {
		if (certificateCriteria.getAki() == null)
			return true;
		byte[] aki = Base64.decode(certificateCriteria.getAki());
		byte[] extensionValue = x509.getExtensionValue(AKI_OID);
		if(extensionValue == null){
			return false;
		}
		try {
			AuthorityKeyIdentifier authorityKeyIdentifier = new AuthorityKeyIdentifier(extensionValue);
			if (authorityKeyIdentifier.getKeyIdentifier() == null) {
				return false;
			}
			// unwrap the raw extension value and take the key identifier from the AKI sequence
			byte[] extensionOctets = ((ASN1OctetString) ((DERTaggedObject) ((DERSequence) authorityKeyIdentifier.toASN1Primitive())
					.getObjectAt(0)).getObjectParser(0, true).toASN1Primitive()).getOctets();
			// The bytes are unwrapped one OCTET STRING further and parsed as a SEQUENCE, whose
			// first, tagged element holds the key identifier octets compared below.
			byte[] akiSequenceBytes = ((DEROctetString) DEROctetString.fromByteArray(extensionOctets)).getOctets();
			DLSequence akiSequence = (DLSequence) DERSequence.fromByteArray(akiSequenceBytes);
			byte[] akiFromExtensionValue = ((ASN1OctetString) ((DERTaggedObject) akiSequence.getObjectAt(0))
					.getObjectParser(0, true).toASN1Primitive()).getOctets();
			return Arrays.equals(aki, akiFromExtensionValue);
		} catch (Throwable t) {
			// invalid aki
			logger.i(LOG, "AKI didnt match");
			t.printStackTrace();
			return false;
		}
	}

	/**
	 * Each bit required by the criteria must also be set in the certificate's bits; bits not
	 * required are ignored. For example, required {true, false} against certificate {false, true}
	 * fails at index 0.
	 */
	private boolean matchKeyUsage(boolean[] keyUsages, boolean[] requiredKeyUsages) {
		for (int i = 0; i < keyUsages.length; i++) {
			boolean checkingBit = requiredKeyUsages[i];
			if (checkingBit == true)
				if (keyUsages[i] == false)
					return false;
		}
		return true;
	}

}
