/*
 * A Nano-bound pair of a Value child element and a Type attribute, both plain Strings with getters
 * and setters.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Attribute;
import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

/**
 * One attribute of a subject name, e.g.
 * {@code <Attribute Type="commonName"><Value>John Doe</Value></Attribute>}. Type holds the wire
 * name of an {@link RDNAttributeNamedTypeDataType}; it is kept as text because the client uses it
 * as a map key.
 */
public class RDNAttributeDataType implements Serializable {

    private static final long serialVersionUID = -1L;
    @Element(name = "Value")
    @Order(value = 0)
    private String value;
    /**
     * Type is an attribute on the enclosing element's tag rather than a child element, and its
     * Order of 1 places it after Value at 0.
     */
    @Attribute(name = "Type")
    @Order(value = 1)
    private String type;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }
}
