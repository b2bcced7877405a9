package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

/**
 * Command to write a certificate, with the credentials and attributes needed to do it. The nano
 * annotations map each field to an XML element, and the Order values set the element sequence.
 */
public class WriteCertificateCommandType implements Serializable
{
    /**
     * A fixed serialVersionUID keeps serialized instances compatible for as long as the field
     * layout stays the same.
     */
    private static final long serialVersionUID = -1l;

    /**
     * Order values run from 0 to 7 with no gaps. Adding a field in the middle means renumbering
     * the fields after it.
     */
    @Element(name = "Credentials")
    @Order(value = 0)
    private CredentialsExtendedDataType credentials;
    @Element(name = "Certificate")
    @Order(value = 1)
    private byte[] certificate;
    @Element(name = "Label")
    @Order(value = 2)
    private String label;
    /**
     * requirePrivateKey and omitSubject are primitives, so an unset value is false. modifiable and
     * trusted are Boolean objects, so they can also be null.
     */
    @Element(name = "RequirePrivateKey")
    @Order(value = 3)
    private boolean requirePrivateKey;
    @Element(name = "OmitSubject")
    @Order(value = 4)
    private boolean omitSubject;
    /**
     * The id and certificate arrays are stored and returned by reference, with no copy made.
     */
    @Element(name = "ID")
    @Order(value = 5)
    private byte[] id;
    @Element(name = "Modifiable")
    @Order(value = 6)
    private Boolean modifiable;
    @Element(name = "Trusted")
    @Order(value = 7)
    private Boolean trusted;

    /**
     * Gets the value of the credentials property.
     *
     * @return possible object is {@link CredentialsExtendedDataType }
     *
     */
    public CredentialsExtendedDataType getCredentials()
    {
        return credentials;
    }

    /**
     * Sets the value of the credentials property.
     *
     * @param value allowed object is {@link CredentialsExtendedDataType }
     *
     */
    public void setCredentials(CredentialsExtendedDataType value)
    {
        this.credentials = value;
    }

    /**
     * Gets the value of the certificate property.
     *
     * @return possible object is byte[]
     */
    public byte[] getCertificate()
    {
        return certificate;
    }

    /**
     * Sets the value of the certificate property.
     *
     * @param value allowed object is byte[]
     */
    public void setCertificate(byte[] value)
    {
        this.certificate = value;
    }

    /**
     * Gets the value of the label property.
     *
     * @return possible object is {@link String }
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * Sets the value of the label property.
     *
     * @param value allowed object is {@link String }
     */
    public void setLabel(String value)
    {
        this.label = value;
    }

    /**
     * Gets the value of the requirePrivateKey property.
     */
    public boolean getRequirePrivateKey()
    {
        return requirePrivateKey;
    }

    /**
     * Sets the value of the requirePrivateKey property.
     */
    public void setRequirePrivateKey(boolean value)
    {
        this.requirePrivateKey = value;
    }

    /**
     * Gets the value of the omitSubject property.
     */
    public boolean getOmitSubject()
    {
        return omitSubject;
    }

    /**
     * Sets the value of the omitSubject property.
     */
    public void setOmitSubject(boolean value)
    {
        this.omitSubject = value;
    }

    /**
     * Gets the value of the id property.
     *
     * @return possible object is byte[]
     */
    public byte[] getId()
    {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is byte[]
     */
    public void setId(byte[] value)
    {
        this.id = value;
    }

    /**
     * Gets the value of the modifiable property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean getModifiable()
    {
        return modifiable;
    }

    /**
     * Sets the value of the modifiable property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setModifiable(Boolean value)
    {
        this.modifiable = value;
    }

    /**
     * Gets the value of the trusted property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean getTrusted()
    {
        return trusted;
    }

    /**
     * Sets the value of the trusted property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setTrusted(Boolean value)
    {
        this.trusted = value;
    }
}
