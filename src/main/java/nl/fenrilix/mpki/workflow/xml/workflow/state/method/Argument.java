/*
 * Two XML attributes of an argument element, bound to Strings and read through getters only.
 */
package nl.fenrilix.mpki.workflow.xml.workflow.state.method;

import com.leansoft.nano.annotation.Attribute;

import java.io.Serializable;

/**
 * An argument element: name is the method's local name, value the context key it is read from.
 * Passed unchanged to the builder's Argument.
 */
public class Argument implements Serializable {
	private static final long serialVersionUID = -1;

	@Attribute
	private String name;

	@Attribute
	private String value;

	public String getName() {
		return name;
	}

	/**
	 * The attribute text as written, with nothing trimmed or checked here.
	 */
	public String getValue() {
		return value;
	}

}
