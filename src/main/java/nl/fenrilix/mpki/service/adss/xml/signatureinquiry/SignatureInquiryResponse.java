/*
 * A Nano-bound XML root whose two child elements, SReqs and SM, are mapped to fields by the
 * annotations on those fields; the getters and setters read and write them as they are.
 */
package nl.fenrilix.mpki.service.adss.xml.signatureinquiry;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.RootElement;

import java.io.Serializable;

/**
 * Root element "SIRes", the reply to SIReq. "SReqs" holds the pending requests of the user; without
 * it, "SM" carries the reason.
 */
@RootElement(name = "SIRes")
public class SignatureInquiryResponse implements Serializable {
    private static final long serialVersionUID = -1;

    /**
     * Null when the reply carries no SReqs element, so callers must check it before use.
     */
    @Element(name = "SReqs")
    private SignatureRequests signatureRequests;

    /**
     * Holds the plain text of the SM element, or null when that element is absent.
     */
    @Element(name = "SM")
    private String statusMessage;

    public SignatureRequests getSignatureRequests() {
        return signatureRequests;
    }

    public void setSignatureRequests(SignatureRequests signatureRequests) {
        this.signatureRequests = signatureRequests;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
