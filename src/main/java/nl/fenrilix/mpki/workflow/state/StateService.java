/*
 * Declares two argument-free, result-free operations on workflow state: clear and reset.
 */
package nl.fenrilix.mpki.workflow.state;

public interface StateService {

	void clear();

	void reset();

}
