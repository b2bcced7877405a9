package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

public class SignRenewalCommandType implements Serializable {

    private static final long serialVersionUID = -1;
    @Element(name = "Credentials")
    @Order(0)
    private CredentialsExtendedDataType credentials;
    /**
     * Renewal text and display text are separate strings, and nothing here compares them or
     * requires either one.
     */
    @Element(name = "RenewalText")
    @Order(1)
    private String renewalText;
    /**
     * The XML name is DisplayText, not RenewalDisplayText. Renaming the field leaves the output
     * unchanged, but editing the annotation changes it.
     */
    @Element(name = "DisplayText")
    @Order(2)
    private String renewalDisplayText;

    /**
     * Get the value of credentials
     *
     * @return the value of credentials
     */
    public CredentialsExtendedDataType getCredentials() {
        return credentials;
    }

    /**
     * Set the value of credentials
     *
     * @param credentials new value of credentials
     */
    public void setCredentials(CredentialsExtendedDataType credentials) {
        this.credentials = credentials;
    }

    /**
     * Get the value of renewalText
     *
     * @return the value of renewalText
     */
    public String getRenewalText() {
        return renewalText;
    }

    /**
     * Set the value of renewalText
     *
     * @param renewalText new value of renewalText
     */
    public void setRenewalText(String renewalText) {
        this.renewalText = renewalText;
    }

    /**
     * Get the value of renewalDisplayText
     *
     * @return the value of renewalDisplayText
     */
    public String getRenewalDisplayText() {
        return renewalDisplayText;
    }

    /**
     * Set the value of renewalDisplayText
     *
     * @param renewalDisplayText new value of renewalDisplayText
     */
    public void setRenewalDisplayText(String renewalDisplayText) {
        this.renewalDisplayText = renewalDisplayText;
    }
}
