package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;
import java.util.List;

import nl.fenrilix.mpki.service.bluex.xml.sansequencedatatype.SANAttribute;

/**
 * SANSequence defines an ordered sequence of attributes defining a
 * Subject Alternative Name (SAN).
 */
public class SANSequenceDataType implements Serializable {

    private static final long serialVersionUID = -1;
    /**
     * List position is the order of the SAN attributes. The list is kept as given, not copied.
     */
    @Element(name = "SANAttribute")
    @Order(0)
    private List<SANAttribute> sanAttribute;

    /**
     * Get the value of sanAttribute
     *
     * @return the value of sanAttribute
     */
    public List<SANAttribute> getSanAttribute() {
        return sanAttribute;
    }

    /**
     * Set the value of sanAttribute
     *
     * @param sanAttribute new value of sanAttribute
     */
    public void setSanAttribute(List<SANAttribute> sanAttribute) {
        this.sanAttribute = sanAttribute;
    }
}
