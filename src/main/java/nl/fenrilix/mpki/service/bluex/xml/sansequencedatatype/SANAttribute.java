package nl.fenrilix.mpki.service.bluex.xml.sansequencedatatype;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

import nl.fenrilix.mpki.service.bluex.xml.PermanentIdentifierDataType;
import nl.fenrilix.mpki.service.bluex.xml.SANOtherNameAttributeDataType;

/**
 * One subject alternative name entry. Each field maps to an optional XML element in the Order
 * shown, and every field is an object reference that defaults to null.
 */
public class SANAttribute implements Serializable {
    private static final long serialVersionUID = -1l;

    /**
     * Only dnsName gives an explicit element name ("dNSName"). The other fields rely on the
     * annotation's default naming, so renaming one of those Java fields can change its XML element
     * name.
     */
    @Element(name = "dNSName")
    @Order(value = 0)
    private String dnsName;
    @Element
    @Order(value = 1)
    private String emailAddress;
    @Element
    @Order(value = 2)
    private String userPrincipalName;
    /**
     * permanentIdentifier and otherName hold structured types rather than plain strings.
     */
    @Element
    @Order(value = 3)
    private PermanentIdentifierDataType permanentIdentifier;
    @Element
    @Order(value = 4)
    private SANOtherNameAttributeDataType otherName;

    /**
     * Gets the value of the dnsName property.
     *
     * @return possible object is {@link String }
     */
    public String getDnsName() {
        return dnsName;
    }

    /**
     * Sets the value of the dnsName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDnsName(String value) {
        this.dnsName = value;
    }

    /**
     * Gets the value of the emailAddress property.
     *
     * @return possible object is {@link String }
     */
    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * Sets the value of the emailAddress property.
     *
     * @param value allowed object is {@link String }
     */
    public void setEmailAddress(String value) {
        this.emailAddress = value;
    }

    /**
     * Gets the value of the userPrincipalName property.
     *
     * @return possible object is {@link String }
     */
    public String getUserPrincipalName() {
        return userPrincipalName;
    }

    /**
     * Sets the value of the userPrincipalName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setUserPrincipalName(String value) {
        this.userPrincipalName = value;
    }

    /**
     * Gets the value of the permanentIdentifier property.
     *
     * @return possible object is {@link PermanentIdentifierDataType }
     */
    public PermanentIdentifierDataType getPermanentIdentifier() {
        return permanentIdentifier;
    }

    /**
     * Sets the value of the permanentIdentifier property.
     *
     * @param value allowed object is {@link PermanentIdentifierDataType }
     */
    public void setPermanentIdentifier(PermanentIdentifierDataType value) {
        this.permanentIdentifier = value;
    }

    /**
     * Gets the value of the otherName property.
     *
     * @return possible object is {@link SANOtherNameAttributeDataType }
     */
    public SANOtherNameAttributeDataType getOtherName() {
        return otherName;
    }

    /**
     * Sets the value of the otherName property.
     *
     * @param value allowed object is {@link SANOtherNameAttributeDataType }
     */
    public void setOtherName(SANOtherNameAttributeDataType value) {
        this.otherName = value;
    }

}
