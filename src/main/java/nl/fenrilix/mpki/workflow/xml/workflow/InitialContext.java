/*
 * A Nano-bound holder of the repeated variable child elements, with a getter and no setter, so
 * only the binder fills the list.
 */
package nl.fenrilix.mpki.workflow.xml.workflow;

import com.leansoft.nano.annotation.Element;

import java.io.Serializable;
import java.util.List;

import nl.fenrilix.mpki.workflow.xml.workflow.initialcontext.Variable;

/**
 * The initialContext element: the variables every run of the flow starts with.
 */
public class InitialContext implements Serializable {
	private static final long serialVersionUID = -1;

	/**
	 * One entry per variable child element. XmlFlowBuilder reads it without a null check, so the
	 * element needs at least one variable.
	 */
	@Element
	private List<Variable> variable;

	/**
	 * Returns the bound list itself, so a caller that changes it changes this object.
	 */
	public List<Variable> getVariable() {
		return variable;
	}

}
