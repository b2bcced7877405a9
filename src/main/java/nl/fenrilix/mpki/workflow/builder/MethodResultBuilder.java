/*
 * Collects named values under one outcome string and turns them into a MethodResult, through a
 * chain of createMethodResult, addResult and build as the workflow methods use it.
 */
package nl.fenrilix.mpki.workflow.builder;

import java.util.HashMap;
import java.util.Map;

import nl.fenrilix.mpki.workflow.MethodResult;

public class MethodResultBuilder {

  private final Map<String, Object> results = new HashMap<>();
  private final String              outcome;

  public MethodResultBuilder(String outcome) {
    this.outcome = outcome;
  }

  public static MethodResultBuilder createMethodResult(String outcome) {
    return new MethodResultBuilder(outcome);
  }

  public MethodResultBuilder addResult(final String name, Object instance) {
    // Reusing a name replaces the earlier value, as HashMap.put does.
    this.results.put(name, instance);
    return this;
  }

  public MethodResult build() {
    return new MethodResult(this.outcome, this.results);
  }
}
