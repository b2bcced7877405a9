/*
 * Runs a workflow of linked States over one shared, mutable context map: start executes the
 * initial state, which hands the same map on as states transition. The constructor snapshots the
 * context so that clearContext can restore it, and deactivate stops every listed state from acting
 * on further results.
 */
package nl.fenrilix.mpki.workflow;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Flow {
	private final State initialState;
	private final Map<String, Object> context;
	private final Map<String, Object> initialProperties;
	private final Collection<State> states;

	public Flow(State initialState, Map<String, Object> context, Collection<State> allStates) {
		this.initialState = initialState;
        this.context = context;
        this.initialProperties = new HashMap<>();
        this.initialProperties.putAll(this.context);
        this.states = allStates;
        validate();
    }

    private void validate() {
		if (this.initialState == null)
			throw new IllegalArgumentException("A flow must contain at least 1 state.");
		if (this.context == null)
			throw new IllegalArgumentException("The context must not be 'null'.");
	}

	public void deactivate() {
		for (State state : states)
			state.deactivate();
	}

	public void clearContext(){
    	this.context.clear();
    	this.context.putAll(initialProperties);
    }

	public void start() {
        initialState.execute(context);
    }

	Map<String, Object> getContext() {
		// Returns a copy, so a caller reading it cannot change the running context.
		return new HashMap<String, Object>(context);
	}
}
