/*
 * Pairs an X509 certificate with its stored metadata. When it is built with a null certificate,
 * getCertificate decodes one from the metadata's Base64 text. It keeps that result for later
 * calls.
 */
package nl.fenrilix.mpki;

import java.security.cert.X509Certificate;

import nl.fenrilix.mpki.enrollment.CertificateMetadata;
import nl.fenrilix.mpki.util.CertificateHelper;

public class ExtendedCertificate {

	private X509Certificate certificate;
	private CertificateMetadata certificateMetadata;

	public ExtendedCertificate(X509Certificate certificate, CertificateMetadata certificateMetadata) {
		this.certificate = certificate;
		this.certificateMetadata = certificateMetadata;
	}

	public X509Certificate getCertificate() {

		if (certificate == null) {
			this.certificate = CertificateHelper
					.getCertificateFromBase64EncodedCertificate(certificateMetadata.getBase64EncodedCertificate());
		}
		return this.certificate;
	}

	public CertificateMetadata getCertificateMetadata() {
		return certificateMetadata;
	}

}
