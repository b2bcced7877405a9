package nl.fenrilix.mpki.service.bluex.xml.personalisationrequest;

import com.leansoft.nano.annotation.Attribute;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

/**
 * Request element whose only content is the AuthorisationCode. It is mapped as an XML attribute
 * rather than as a child element.
 */
public class Start implements Serializable
{
    private static final long serialVersionUID = -1;

    @Attribute(name = "AuthorisationCode")
    @Order(0)
    private String authorisationCode;

    /**
     * Gets the value of the authorisationCode property.
     *
     * @return possible object is {@link String }
     */
    public String getAuthorisationCode()
    {
        return authorisationCode;
    }

    /**
     * Sets the value of the authorisationCode property.
     *
     * @param value allowed object is {@link String }
     */
    public void setAuthorisationCode(String value)
    {
        this.authorisationCode = value;
    }
}
