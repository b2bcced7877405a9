/*
 * Looks up filter strings by request type in a map copied at construction, so later changes to the
 * caller's map have no effect here.
 */
package nl.fenrilix.mpki.workflow;

import java.util.HashMap;
import java.util.Map;

public class MapSuggestedCertificateTypeConfiguration implements SuggestedCertificateTypeConfiguration {
	private final HashMap<String, String> suggestedCertificateTypeConfig;

	public MapSuggestedCertificateTypeConfiguration(Map<String, String> suggestedCertificateTypeConfig) {
		this.suggestedCertificateTypeConfig = new HashMap<String, String>(suggestedCertificateTypeConfig);
	}

	@Override
	public String getFilter(String requestType) {
		// Callers can ask hasFilter first to avoid this exception for an unknown request type.
		if (!hasFilter(requestType))
			throw new IllegalArgumentException(requestType + ", not found in config");
		return suggestedCertificateTypeConfig.get(requestType);
	}

	@Override
	public boolean hasFilter(String requestType) {
		return suggestedCertificateTypeConfig.containsKey(requestType);
	}
}
