/*
 * Binds the SIReq message, whose single MUI child is fixed in the constructor.
 */
package nl.fenrilix.mpki.service.adss.xml.signatureinquiry;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.RootElement;

import java.io.Serializable;

@RootElement(name="SIReq")
public class SignatureInquiryRequest implements Serializable {
    private static final long serialVersionUID = -1;

    /**
     * Final with no setter, so the value cannot change after construction.
     */
    @Element(name = "MUI")
    private final String mui;

    public SignatureInquiryRequest(String mui) {
        this.mui = mui;
    }

    public String getMui() {
        return mui;
    }
}
