/*
 * Value object pairing a local name with a context name for a state's results. StateBuilder.result
 * creates these, and FlowBuilder passes each state's list of them to State as is. Equality and
 * hashing cover both fields, and either field may be null.
 */
package nl.fenrilix.mpki.workflow.builder;

public class Result {

  private String localName;
  private String contextName;

  public Result(String localName, String contextName) {
    this.localName = localName;
    this.contextName = contextName;
  }

  public String getLocalName() {
    return localName;
  }

  public String getContextName() {
    return contextName;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Result result = (Result) o;

    // Two nulls count as equal; a null on only one side makes the objects unequal.
    if (contextName != null ? !contextName.equals(result.contextName) : result.contextName != null) return false;
    if (localName != null ? !localName.equals(result.localName) : result.localName != null) return false;

    return true;
  }

  @Override public int hashCode() {
    // Null fields hash as 0, so Result(null, null) hashes to 0, in line with equals.
    int result = localName != null ? localName.hashCode() : 0;
    result = 31 * result + (contextName != null ? contextName.hashCode() : 0);
    return result;
  }

  @Override public String toString() {
    return this.getClass().getSimpleName() + " {" + "localName='" + localName + '\'' + ", contextName='" + contextName + '\'' + '}';
  }
}
