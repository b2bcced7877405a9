/*
 * Holds the serializable record kept for one enrolled certificate. The alias, type, source,
 * subject and Base64 certificate text are fixed at construction. Three flags (do not use, do not
 * use temporarily, revoked) may change later. EnrollmentData keeps a list of these records.
 * EnrollmentStorageImpl matches entries by alias and compares type and subject to find the
 * certificates a renewal replaces.
 */
package nl.fenrilix.mpki.enrollment;

import java.io.Serializable;

import nl.fenrilix.mpki.CertificateSource;
import nl.fenrilix.mpki.CertificateType;

public class CertificateMetadata implements Serializable {

	/**
	 * Changing this value makes previously persisted enrollment files unreadable, because the
	 * whole stored map is read back by Java serialization.
	 */
	private static final long serialVersionUID = 8062458307079155456L;

	private final CertificateType certificateType;

	private final String certificateSubject;
	private final String alias;
	private final String base64EncodedCertificate;
	private final CertificateSource certificateSource;
	private boolean dontUse;
	private boolean dontUseTemporarely;
	private boolean revoked;

	public CertificateMetadata(String alias, CertificateType certificateType, CertificateSource certificateSource,
			String certificateSubject, String base64EncodedCertificate) {
		this.alias = alias;
		this.certificateType = certificateType;
		this.certificateSubject = certificateSubject;
		this.base64EncodedCertificate = base64EncodedCertificate;
		this.certificateSource = certificateSource;
	}

	public String getAlias() {
		return alias;
	}

	public CertificateSource getCertificateSource() {
		return certificateSource;
	}

	/**
	 * True for the three SMART_ types; SOFT and SOFT_PRE_ENROLLED give false, and a null type
	 * throws NullPointerException.
	 */
	public boolean isSmartcard() {
		CertificateType certificateType = getCertificateType();
		return certificateType.equals(CertificateType.SMART_NOT_PRE_ENROLLED)
				|| certificateType.equals(CertificateType.SMART_PRE_ENROLLED)
				|| certificateType.equals(CertificateType.SMART_NOT_PRE_ENROLLED_BUT_PICKED_FOR_SIGNING);
	}

	public CertificateType getCertificateType() {
		return this.certificateType;
	}

	public boolean isDontUse() {
		return dontUse;
	}

	public void setDontUse(boolean dontUse) {
		this.dontUse = dontUse;
	}

	public boolean isRevoked() {
		return revoked;
	}

	public void setRevoked(boolean revoked) {
		this.revoked = revoked;
	}

	public boolean isDontUseTemporarely() {
		return dontUseTemporarely;
	}

	public void setDontUseTemporarely(boolean dontUseTemporarely) {
		this.dontUseTemporarely = dontUseTemporarely;
	}

	public String getCertificateSubject() {
		return certificateSubject;
	}

	public String getBase64EncodedCertificate() {
		return base64EncodedCertificate;
	}

}
