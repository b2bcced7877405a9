/*
 * XML-bound transition read from its outcome and to attributes. XmlFlowBuilder copies each pair
 * into a builder Transition(outcome, to) for the owning state.
 */
package nl.fenrilix.mpki.workflow.xml.workflow.state;

import com.leansoft.nano.annotation.Attribute;

import java.io.Serializable;

public class Transition implements Serializable {
	private static final long serialVersionUID = -1;

	@Attribute
	private String outcome;

	@Attribute
	private String to;

	public String getOutcome() {
		return outcome;
	}

	public void setOutcome(String outcome) {
		this.outcome = outcome;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

}
