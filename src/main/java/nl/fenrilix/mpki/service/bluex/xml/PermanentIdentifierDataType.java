package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

/**
 * Permanent identifier (id-on-permanentIdentifier, 1.3.6.1.5.5.7.8.3):
 * an identifier value together with its assigner.
 */
public class PermanentIdentifierDataType implements Serializable {

    /**
     * The serialization id is fixed, so instances written earlier stay readable only while it is
     * unchanged.
     */
    private static final long serialVersionUID = -1;
    /**
     * Order 0 and 1 put the value before the assigner. Neither element gives an explicit name, so
     * the binding default applies.
     */
    @Element
    @Order(0)
    private String identifierValue;
    @Element
    @Order(1)
    private String assigner;

    /**
     * Get the value of identifierValue
     *
     * @return the value of identifierValue
     */
    public String getIdentifierValue() {
        return identifierValue;
    }

    /**
     * Set the value of identifierValue
     *
     * @param identifierValue new value of identifierValue
     */
    public void setIdentifierValue(String identifierValue) {
        this.identifierValue = identifierValue;
    }

    /**
     * Get the value of assigner
     *
     * @return the value of assigner
     */
    public String getAssigner() {
        return assigner;
    }

    /**
     * Set the value of assigner
     *
     * @param assigner new value of assigner
     */
    public void setAssigner(String assigner) {
        this.assigner = assigner;
    }
}
