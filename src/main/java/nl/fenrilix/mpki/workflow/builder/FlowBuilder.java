package nl.fenrilix.mpki.workflow.builder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.workflow.Flow;
import nl.fenrilix.mpki.workflow.Method;
import nl.fenrilix.mpki.workflow.State;

/**
 * This builder creates Flows from a clearly readable format.
 * The configured states, methods and transitions are validated when the Flow is built.
 */
public class FlowBuilder {

  /**
   * Name of the first state registered; the built flow starts in that state.
   */
  private String initialStateName;
  /**
   * Keyed by state name. Names are unique because addState rejects a second state with the same
   * name.
   */
  private Map<String, StateBuilder> stateBuilders = new HashMap<>();
  private Map<String, Object> initialProperties   = new HashMap<>();
  private Map<String, Method> methodListeners     = new HashMap<>();
  private final Logger  logger;
  private final boolean logStateChange;

  /**
   * Constructor; state change logging is enabled when logStateChange is true
   */
  public FlowBuilder(Logger logger, boolean logStateChange) {
    super();
    this.logger = logger;
    this.logStateChange = logStateChange;
  }

  /**
   * Static factory method to create a FlowBuilder. State change logging is disabled
   *
   * @return a new FlowBuilder instance
   */
  public static FlowBuilder flowBuilder(Logger logger) {
    return new FlowBuilder(logger, false);
  }

  /**
   * Static factory method to create a FlowBuilder.
   *
   * @return a new FlowBuilder instance
   */
  public static FlowBuilder flowBuilder(Logger logger, boolean logStateChanges) {
    return new FlowBuilder(logger, logStateChanges);
  }

  /**
   * Add a property with which a workflow should be started.
   *
   * @return the flowbuilder
   */
  public FlowBuilder withInitialProperty(String property, Object value) {
    this.initialProperties.put(property, value);
    return this;
  }

  /**
   * Add a statebuilder to the flow builder. When the flow builder is compiled into a flow
   * all statebuilders are turned into a flow.
   * Important: a method must be registered with the flow builder when building a flow
   *
   * @param name the name of this statebuilder and the corresponding flow state
   * @param methodName the name of the method that should be executed when this state is activated
   *
   * @return the statebuilder
   */
  public StateBuilder havingState(String name, String methodName) {
    return new StateBuilder(name, methodName, this);
  }

  /**
   * Register a Method to the flow builder
   * A method will eventually be added to the flow.
   * A restriction is that each method must have a unique name when registered to a flow builder
   *
   * @return the flowbuilder
   */
  public FlowBuilder registerMethodListener(String name, Method method) {
    // Names must be unique. Registering a name again throws instead of replacing the earlier
    // method.
    if (this.methodListeners.containsKey(name)) {
      throw new IllegalArgumentException("Duplicate methodlisteners detected for method '" + name + "'");
    }
    this.methodListeners.put(name, method);
    return this;
  }

  /**
   * Basically registerMethodListener for multiple methods at once
   *
   * @return the flowbuilder
   */
  public FlowBuilder registerMethodListeners(Map<String, Method> methods) {
    // If a duplicate name throws, entries iterated before it stay registered.
    for (Map.Entry<String, Method> entry : methods.entrySet()) {
      this.registerMethodListener(entry.getKey(), entry.getValue());
    }
    return this;
  }

  /**
   * StateBuilder calls this once its transitions are set. The first state added becomes the
   * initial state, whatever order the states are later built in.
   */
  protected void addState(StateBuilder stateBuilder) {
    if (this.stateBuilders.containsKey(stateBuilder.getName())) {
      throw new IllegalArgumentException("Duplicate state name detected: '" + stateBuilder.getName() + "'");
    }
    if (this.stateBuilders.isEmpty()) {
      this.initialStateName = stateBuilder.getName();
    }
    this.stateBuilders.put(stateBuilder.getName(), stateBuilder);
  }

  /**
   * Builds the actual workflow. After building it the builder can be reused to build more flow instances
   *
   * @return the flow as specified with the flow builder
   */
  public Flow build() {
    // A missing method or a transition to an undeclared state only shows up here, as an
    // IllegalStateException, not while states are declared.
    Map<String, State> states = this.buildStates();
    State initialState = states.get(this.initialStateName);
    if (!this.logStateChange && logger != null) {
      logger.i("FlowBuilder", "WorkflowBuilder State change logging is disabled, state change logging is enabled in DomainConfiguration#setLogWorkflowStateChange");
    }
    // With no states added, initialStateName is null and the flow gets a null initial state.
    return new Flow(initialState, this.initialProperties, states.values());
  }

  /**
   * Creates a State for every registered statebuilder and connects their transitions.
   * Throws an IllegalStateException when a method listener is missing or a transition
   * points to a nonexistent state.
   */
  private Map<String, State> buildStates() {
    // Two passes: every state exists before any transition is wired, so a transition may point to
    // a state declared later or to its own state.
    Map<String, State> newStates = new HashMap<>();

    for (StateBuilder builder : this.stateBuilders.values()) {
      String name = builder.getName();
      Method method = this.getMethod(builder.getMethodName());
      List<Argument> arguments = builder.getArguments();
      List<Result> results = builder.getResults();

      State state;
      // Without a logger the State is built without logging, and logStateChange is not passed on.
      if (logger != null) {
        state = new State(name, method, arguments, results, logger, this.logStateChange);
      } else {
        state = new State(name, method, arguments, results);
      }
      newStates.put(state.getName(), state);
    }

    for (String name : newStates.keySet()) {
      State state = newStates.get(name);
      List<Transition> transitions = this.stateBuilders.get(name).getTransitions();
      // Keyed by outcome, so if two transitions share an outcome the later one wins.
      Map<String, State> newTransitions = new HashMap<>();
      for (Transition transition : transitions) {
        State transitionState = this.getState(transition, newStates);
        newTransitions.put(transition.getRequiredOutcome(), transitionState);
      }
      state.setTransitions(newTransitions);
    }
    return newStates;
  }

  private State getState(Transition transition, Map<String, State> newStates) {
    State transitionState = newStates.get(transition.getToStateName());
    if (transitionState == null) {
      throw new IllegalStateException("State contains transition to nonexistent state: " + transition.getToStateName());
    }
    return transitionState;
  }

  private Method getMethod(String methodName) {
    Method method = this.methodListeners.get(methodName);
    if (method == null) {
      throw new IllegalStateException("No method listener registered for method " + methodName);
    }
    return method;
  }
}
