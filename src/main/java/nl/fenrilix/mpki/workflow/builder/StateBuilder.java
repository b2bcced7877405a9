/*
 * Fluent builder for one state of a flow, created by FlowBuilder.havingState. It collects
 * arguments, results and transitions, then hands itself to its FlowBuilder when withTransitions or
 * withoutTransitions ends the chain and returns that FlowBuilder. FlowBuilder keeps this builder
 * object and reads its lists only at build time. The static argument, result and transition
 * helpers create the value objects passed to the with methods.
 */
package nl.fenrilix.mpki.workflow.builder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateBuilder {

  private String             name;
  private String             methodName;
  private List<Argument>     arguments = new ArrayList<>();
  private List<Result>       results = new ArrayList<>();
  private List<Transition>   transitions = new ArrayList<>();
  private FlowBuilder        flowBuilder;

  /**
   * Constructor
   *
   * @param name the unique name for this state
   * @param methodName the method to use for this state. Method must have been registered with the FlowBuilder
   * @param flowBuilder the FlowBuilder that created this object
   */
  public StateBuilder(String name, String methodName, FlowBuilder flowBuilder) {
    this.name = name;
    this.methodName = methodName;
    this.flowBuilder = flowBuilder;
  }

  public StateBuilder withArguments(Argument... arguments) {
    // Arrays.asList gives a fixed-size list over the varargs array; a second call replaces the
    // earlier arguments rather than adding to them.
    this.arguments = Arrays.asList(arguments);
    return this;
  }

  public StateBuilder withResults(Result... results) {
    this.results = Arrays.asList(results);
    return this;
  }

  public FlowBuilder withTransitions(Transition... transitions) {
    // Duplicate outcomes stay in this list; when FlowBuilder.build fills its outcome map, the last
    // transition for an outcome wins.
    this.transitions = Arrays.asList(transitions);
    // Only here and in withoutTransitions does the state reach the FlowBuilder; a builder never
    // ended this way is left out of the flow, and a transition pointing to it makes build throw.
    this.registerState();
    return flowBuilder;
  }

  public FlowBuilder withoutTransitions() {
    this.registerState();
    return flowBuilder;
  }

  private void registerState() {
    this.createTransitionMap(this.transitions);
    // addState throws on a name already registered, and the first state registered becomes the
    // flow's initial state.
    flowBuilder.addState(this);
  }

  private Map<String, String> createTransitionMap(List<Transition> transitions) {
    Map<String, String> transitionMap = new HashMap<>();
    for (Transition transition : transitions) {
      transitionMap.put(transition.getRequiredOutcome(), transition.getToStateName());
    }
    return transitionMap;
  }

  public static Argument argument(String localName, String contextName) {
    return new Argument(localName, contextName);
  }

  public static Result result(String localName, String contextName) {
    return new Result(localName, contextName);
  }

  /**
   * The outcome comes first and the target state name second, matching the Transition constructor.
   */
  public static Transition transition(String outcome, String toState) {
    return new Transition(outcome, toState);
  }

  public String getName() {
    return name;
  }

  public String getMethodName() {
    return methodName;
  }

  public List<Argument> getArguments() {
    return arguments;
  }

  public List<Result> getResults() {
    return results;
  }

  public List<Transition> getTransitions() {
    return transitions;
  }
}
