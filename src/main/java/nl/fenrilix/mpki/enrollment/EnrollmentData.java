/*
 * Serializable holder of a username and the certificate metadata list for one enrollment.
 * EnrollmentDataStorage saves it whole, and EnrollmentStorageImpl edits the list in place before
 * saving it again.
 */
package nl.fenrilix.mpki.enrollment;

import java.io.Serializable;
import java.util.List;

public class EnrollmentData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;

	/**
	 * Package-private; it stays null after the no-argument constructor until set.
	 */
	List<CertificateMetadata> certificateInfoList;

	public EnrollmentData() {

	}

	public EnrollmentData(String username, List<CertificateMetadata> certificateInfoList) {
		this.username = username;
		this.certificateInfoList = certificateInfoList;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public List<CertificateMetadata> getCertificateInfoList() {
		return certificateInfoList;
	}

	public void setCertificateInfoList(List<CertificateMetadata> certificateInfoList) {
		this.certificateInfoList = certificateInfoList;
	}
}
