package nl.fenrilix.mpki.service.bluex.xml.personalisationresponse;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

import nl.fenrilix.mpki.service.bluex.xml.ErrorOrWarningDataType;

public class Close implements Serializable
{
    private static final long serialVersionUID = -1l;
    /**
     * The single Reason element carries the error or warning that ends the exchange. It stays null
     * until set.
     */
    @Element(name = "Reason")
    @Order(value = 0)
    private ErrorOrWarningDataType reason;

    /**
     * Gets the value of the reason property.
     *
     * @return possible object is {@link ErrorOrWarningDataType }
     */
    public ErrorOrWarningDataType getReason()
    {
        return reason;
    }

    /**
     * Sets the value of the reason property.
     *
     * @param value allowed object is {@link ErrorOrWarningDataType }
     */
    public void setReason(ErrorOrWarningDataType value)
    {
        this.reason = value;
    }
}
