/*
 * Binds the SPReq message, which carries one SRess group of signature responses.
 */
package nl.fenrilix.mpki.service.adss.xml.signaturepost;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.RootElement;

import java.io.Serializable;

@RootElement(name="SPReq")
public class SignaturePostRequest implements Serializable {
    private static final long serialVersionUID = -1;

    @Element(name = "SRess")
    private SignatureResponses signatureResponses;

    public SignatureResponses getSignatureResponses() {
        return signatureResponses;
    }

    public void setSignatureResponses(SignatureResponses signatureResponses) {
        this.signatureResponses = signatureResponses;
    }

    @Override
    public String toString() {
        // Returns "null" when no group is set. Otherwise it returns the list's own toString, whose
        // items print in Object's default form because SignatureResponse does not override
        // toString.
        return signatureResponses == null ? "null" : signatureResponses.getResponses().toString();
    }
}
