/*
 * One step of a workflow: execute copies chosen context entries into a method's arguments, runs
 * its Method, and gets the result back through a handler. The handler merges named results into
 * the same context map and, if the outcome has a transition, executes the next State with that
 * map, so a flow advances as a chain of calls. After deactivate, a result arriving at the handler
 * raises an exception instead of moving on.
 */
package nl.fenrilix.mpki.workflow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.workflow.builder.Argument;
import nl.fenrilix.mpki.workflow.builder.Result;

public class State {
	private final Map<String, State> transitions;
	private boolean transitionsAreSet;
	private final String LOG = State.class.getSimpleName();

	private final String name;
	private final Method method;
	private final List<Argument> methodArguments;
	private final List<Result> methodResults;

	private final Logger logger;

	/**
	 * Read by every handler this state creates, including handlers from earlier runs, so
	 * deactivate stops all of them; nothing sets it back to true.
	 */
	private boolean isActive = true;
	private boolean logStateChange = false;

	public State(String name, Method method, List<Argument> arguments, List<Result> results, Logger logger, boolean logStateChange) {
		transitions = new HashMap<String, State>();
		transitionsAreSet = false; // Prevent people from setting the transitions twice.
		this.name = name;
		this.method = method;
		this.methodArguments = new ArrayList<Argument>(arguments);
		this.methodResults = new ArrayList<Result>(results);
		this.logger = logger;
		this.logStateChange = logStateChange;
	}

	public State(String name, Method method, List<Argument> arguments, List<Result> results) {
		this(name, method, arguments, results, null, false);
	}

	public void execute(final Map<String, Object> context) {
		// Each Argument copies its context entry under its local name; a missing context entry
		// still becomes a key with a null value.
		Map<String, Object> methodArguments = getMethodArgumentsFromContext(context);
		MethodResultHandler handler = new MethodResultHandler(this.getName()) {
			@Override
			public void ready(MethodResult result) {
				handleResultAndTransit(result, context);
			}

			@Override
			public boolean isActive() {
				return State.this.isActive;
			}
		};
		// With an AsyncMethod this returns at once and the transition happens later on a pool
		// thread; with a method that calls handle before returning, the next state's execute runs
		// nested inside this call.
		method.execute(methodArguments, handler);
	}


	public void deactivate() {
		isActive = false;
	}

	private void handleResultAndTransit(MethodResult result, Map<String, Object> context) {
		// An inactive state throws instead of transiting; AsyncMethod checks isActive first, so
		// its error report is skipped rather than thrown.
		if (isActive) {
			mergeMethodResultsIntoFlowContext(result, context);
			String outcome = result.getOutcome();
			if (hasNextState(outcome)){
				State nextState = getNextState(outcome);
				logTransitionToNextState(outcome, nextState.getName(),context);
				nextState.execute(context);
			}
			else{
				logTransitionToNextState(outcome, null,context);
			}
		} else
			throw new IllegalStateException("This state is inactive and can be used anymore.");
	}

	private Map<String, Object> getMethodArgumentsFromContext(Map<String, Object> context) {
		Map<String, Object> arguments = new HashMap<String, Object>();
		for (Argument methodArgument : methodArguments) {
			Object value = context.get(methodArgument.getContextName());
			arguments.put(methodArgument.getLocalName(), value);
		}

		return arguments;
	}

	private void mergeMethodResultsIntoFlowContext(MethodResult result, Map<String, Object> context) {
		for (Result r : methodResults) {
			String contextName = r.getContextName();
			Object value = result.getResult(r.getLocalName());
			// Null results are skipped, so a value that an earlier state left in the context is
			// kept rather than erased.
			if (value != null) {
				context.put(contextName, value);
			}
		}
	}

	private boolean hasNextState(String outcome) {
		return transitions.containsKey(outcome);
	}

	private State getNextState(String outcome) {
		return transitions.get(outcome);
	}

	public void setTransitions(Map<String, State> transitions) {
		// Allowed once per state; until it is called every outcome ends the flow, and an outcome
		// must match a key exactly to transit.
		if (transitionsAreSet)
			throw new IllegalStateException("Transitions already set.");
		else {
			this.transitions.putAll(transitions);
			transitionsAreSet = true;
		}
	}

	public String getName(){
		return name;
	}
	
	public List<Result> getMethodResults() {
		return Collections.unmodifiableList(methodResults);
	}

	/**
	 * @return return an unmodifiable list of argument.
	 */
	public List<Argument> getMethodArguments() {
		return Collections.unmodifiableList(methodArguments);
	}

	@Override
	public String toString() {
		return "State{" +
				"name='" + name + '\'' +
				", method='" + method + '\'' +
				", methodArguments=" + methodArguments +
				", transitions=" + transitions +
				", methodResults=" + methodResults +
				'}';
	}

	private void logTransitionToNextState(String outcome, String nextState,Map<String, Object> context) {
		if (logger != null && logStateChange) {
			// Logs only the names of the context keys, never their values.
			if (nextState != null)
				logger.d(LOG, "Method " + getName() + " with outcome " + outcome + " is transitioning to " + nextState + " with arguments: " + context.keySet());
			else
				logger.d(LOG, "Method " + getName() + " with outcome " + outcome + " has no next state, workflow ended");
		}
	}
}
