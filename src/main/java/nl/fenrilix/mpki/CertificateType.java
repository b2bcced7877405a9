/*
 * Names the five certificate kinds; CertificateMetadata.isSmartcard groups three.
 */
package nl.fenrilix.mpki;

public enum CertificateType {
	SOFT, SOFT_PRE_ENROLLED, SMART_NOT_PRE_ENROLLED, SMART_PRE_ENROLLED, SMART_NOT_PRE_ENROLLED_BUT_PICKED_FOR_SIGNING
}
