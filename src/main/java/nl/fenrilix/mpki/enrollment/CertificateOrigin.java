/*
 * Where a certificate comes from: enrolled, on the current smartcard, or both.
 */
package nl.fenrilix.mpki.enrollment;

public enum CertificateOrigin {
    ENROLLED,
    CURRENT_SMARTCARD,
    BOTH
}
