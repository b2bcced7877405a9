package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;
import java.util.List;

/**
 * RDNSequence defines an ordered sequence of attributes defining a
 * Relative Distinguished Name (RDN).
 * The separator between RDNs is not defined (example: space, comma, or semicolon).
 */
public class RDNSequenceDataType implements Serializable {

    private static final long serialVersionUID = -1;
    /**
     * List position is the attribute order of the sequence. The setter keeps the caller's list
     * itself, and the getter returns it.
     */
    @Element(name = "Attribute")
    @Order(0)
    private List<RDNAttributeDataType> attribute;

    /**
     * Get the value of attribute
     *
     * @return the value of attribute
     */
    public List<RDNAttributeDataType> getAttribute() {
        return attribute;
    }

    /**
     * Set the value of attribute
     *
     * @param attribute new value of attribute
     */
    public void setAttribute(List<RDNAttributeDataType> attribute) {
        this.attribute = attribute;
    }
}
