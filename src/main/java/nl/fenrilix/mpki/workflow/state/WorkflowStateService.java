/*
 * Implements StateService by running one of two Runnables fixed at construction: reset runs
 * resetter and clear runs clearer, with no null checks.
 */
package nl.fenrilix.mpki.workflow.state;

public class WorkflowStateService implements StateService {

	private final Runnable resetter;
	private final Runnable clearer;

	public WorkflowStateService(Runnable resetter, Runnable clearer) {
		this.resetter = resetter;
		this.clearer = clearer;
	}

	@Override
	public void reset() {
		resetter.run();
	}

	@Override
	public void clear() {
		clearer.run();
	}
}
