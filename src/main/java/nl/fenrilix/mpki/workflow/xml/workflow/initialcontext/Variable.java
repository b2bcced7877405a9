/*
 * Two XML attributes, name and value, bound to Strings and exposed through getters only.
 */
package nl.fenrilix.mpki.workflow.xml.workflow.initialcontext;

import com.leansoft.nano.annotation.Attribute;

import java.io.Serializable;

/**
 * The name and value attributes of a variable element, passed to
 * FlowBuilder.withInitialProperty as a context key and its String value.
 */
public class Variable implements Serializable {
	private static final long serialVersionUID = -1;

	@Attribute
	private String name;

	/**
	 * Kept as a String even when the attribute text reads as a number or a flag.
	 */
	@Attribute
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

}
