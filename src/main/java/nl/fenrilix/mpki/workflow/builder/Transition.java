/*
 * Links an outcome string to the name of the state to enter. FlowBuilder resolves the name at
 * build time and throws IllegalStateException when no state has it.
 */
package nl.fenrilix.mpki.workflow.builder;

public class Transition {

  private String toStateName;
  private String requiredOutcome;

  public Transition(String requiredOutcome, String toStateName) {
    this.toStateName = toStateName;
    this.requiredOutcome = requiredOutcome;
  }

  public String getToStateName() {
    return toStateName;
  }

  public String getRequiredOutcome() {
    return requiredOutcome;
  }
}
