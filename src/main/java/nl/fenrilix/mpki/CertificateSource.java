/*
 * Names the three sources a certificate's metadata can record.
 */
package nl.fenrilix.mpki;

public enum CertificateSource {
	FILE, SMARTCARD, BLUEX
}
