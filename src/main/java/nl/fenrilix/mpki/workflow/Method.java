/*
 * Work run by a State, which reports its outcome through the given handler.
 */
package nl.fenrilix.mpki.workflow;

import java.util.Map;

public interface Method {
	void execute(Map<String, Object> arguments, MethodResultHandler methodResultHandler);
}
