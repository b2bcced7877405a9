/*
 * Two XML attributes of a result element, bound to Strings and read through getters only.
 */
package nl.fenrilix.mpki.workflow.xml.workflow.state.method;

import com.leansoft.nano.annotation.Attribute;

import java.io.Serializable;

/**
 * A result element: name is the method's local result name, value the context key it is copied
 * to. Passed unchanged to the builder's Result.
 */
public class Result implements Serializable {
	private static final long serialVersionUID = -1;

	@Attribute
	private String name;

	@Attribute
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		// The attribute text as written, with nothing trimmed or checked here.
		return value;
	}

}
