/*
 * Pairs an outcome string, which State matches against its transitions, with named result values
 * copied at construction, so the caller's map can change afterwards.
 */
package nl.fenrilix.mpki.workflow;

import java.util.HashMap;
import java.util.Map;

public class MethodResult {
	private final String outcome;
	private final Map<String, Object> results;

	public MethodResult(String outcome) {
		this(outcome, new HashMap());
	}

	public MethodResult(String outcome, Map<String, Object> results) {
		this.outcome = outcome;
		this.results = new HashMap<String, Object>(results);
	}

	public String getOutcome() {
		return outcome;
	}

    public Object getResult(String key) {
        // Returns null for a missing key, which State treats the same as a null value and skips.
        return results.get(key);
    }

    @Override
	public String toString() {
		return "MethodResult {" +
				"outcome=" + outcome +
				", results=" + results +
				'}';
	}
}
