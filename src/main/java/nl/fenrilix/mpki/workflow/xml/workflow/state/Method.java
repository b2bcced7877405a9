/*
 * A Nano-bound method element holding a name attribute and two repeated child lists, argument and
 * result, exposed read-only through getters.
 */
package nl.fenrilix.mpki.workflow.xml.workflow.state;

import com.leansoft.nano.annotation.Attribute;
import com.leansoft.nano.annotation.Element;

import java.io.Serializable;
import java.util.List;

import nl.fenrilix.mpki.workflow.xml.workflow.state.method.Argument;
import nl.fenrilix.mpki.workflow.xml.workflow.state.method.Result;

/**
 * The method element of a state: the registered method name, and the arguments and results that
 * map its local names to context keys.
 */
public class Method implements Serializable {
	private static final long serialVersionUID = -1;

	@Attribute
	private String name;

	/**
	 * Null when the method element has no argument children.
	 */
	@Element
	private List<Argument> argument;

	/**
	 * Null when the method element has no result children.
	 */
	@Element
	private List<Result> result;

	public String getName() {
		return name;
	}

	/**
	 * Callers must check for null before iterating, because a method element without argument
	 * children leaves this field null.
	 */
	public List<Argument> getArgument() {
		return argument;
	}

	public List<Result> getResult() {
		return result;
	}

}
