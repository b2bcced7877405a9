/*
 * Groups SignatureResponse entries, each written as a repeated SRes element, and serves as the
 * SRess child of SignaturePostRequest.
 */
package nl.fenrilix.mpki.service.adss.xml.signaturepost;

import com.leansoft.nano.annotation.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignatureResponses implements Serializable {
    private static final long serialVersionUID = -1;

    /**
     * Starts empty, so getResponses is non-null until setResponses(null) is called.
     */
    @Element(name = "SRes")
    private List<SignatureResponse> responses = new ArrayList<SignatureResponse>();

    public List<SignatureResponse> getResponses() {
        return responses;
    }

    public void setResponses(List<SignatureResponse> responses) {
        this.responses = responses;
    }
}
