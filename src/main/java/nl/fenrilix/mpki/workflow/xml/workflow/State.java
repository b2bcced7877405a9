/*
 * A Nano-bound state element with a name attribute, one method child and a repeated transition
 * child, all exposed through getters only, so only the binder fills them.
 */
package nl.fenrilix.mpki.workflow.xml.workflow;

import com.leansoft.nano.annotation.Attribute;
import com.leansoft.nano.annotation.Element;

import java.io.Serializable;
import java.util.List;

import nl.fenrilix.mpki.workflow.xml.workflow.state.Method;
import nl.fenrilix.mpki.workflow.xml.workflow.state.Transition;

/**
 * A state element: its name, the method it runs and its transitions. This is the XML form only;
 * XmlFlowBuilder turns it into a runtime state through the builder.
 */
public class State implements Serializable {
	private static final long serialVersionUID = -1;

	@Attribute
	private String name;

	/**
	 * A single child element, while transitions repeat and are bound as a list.
	 */
	@Element
	private Method method;

	/**
	 * Null when the state has no transition element, which makes it an end state.
	 */
	@Element
	private List<Transition> transition;

	public String getName() {
		return name;
	}

	public Method getMethod() {
		return method;
	}

	public List<Transition> getTransition() {
		return transition;
	}

}
