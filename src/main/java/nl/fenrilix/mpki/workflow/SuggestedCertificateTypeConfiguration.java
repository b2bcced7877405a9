/*
 * Gives the filter string configured for a certificate type, and whether one exists.
 */
package nl.fenrilix.mpki.workflow;

public interface SuggestedCertificateTypeConfiguration {
	String getFilter(String certificateType);

	boolean hasFilter(String certificateType);
}
