/*
 * Checked exception that keeps a message and the underlying exception as its cause.
 */
package nl.fenrilix.mpki.workflow.xml;

public class WorkflowException extends Exception {
	
	public WorkflowException(String string, Exception e) {
		super(string,e);
	}

}
