package nl.fenrilix.mpki.service.bluex.xml.removeidentitycommandtype;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;
import java.util.List;

/**
 * Wrapper for the repeated Certificate elements, each held as a raw byte array. The list is stored
 * and returned by reference and stays null until set.
 */
public class Certificates implements Serializable
{
    private static final long serialVersionUID = -1l;
    @Element(name = "Certificate")
    @Order(value = 0)
    private List<byte[]> certificate;

    /**
     * Gets the value of the certificate property.
     * <p/>
     * Objects of the following type(s) are allowed in the list byte[] 
     * 
     */
    public List<byte[]> getCertificate() {
        return this.certificate;
    }

    /**
     * Sets the value of the certificate property.
     * @param certificate
     */
    public void setCertificate( List<byte[]> certificate){
        this.certificate=certificate;
    }
}
