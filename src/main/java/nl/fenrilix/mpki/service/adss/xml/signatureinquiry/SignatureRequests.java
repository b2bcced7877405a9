/*
 * Wraps a list of SignatureRequest entries, each written as a repeated SReq element.
 */
package nl.fenrilix.mpki.service.adss.xml.signatureinquiry;

import com.leansoft.nano.annotation.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignatureRequests implements Serializable {
    private static final long serialVersionUID = -1;

    /**
     * Starts as an empty ArrayList, so getRequests returns a list that can be added to directly;
     * only setRequests can make it null.
     */
    @Element(name = "SReq")
    private List<SignatureRequest> requests = new ArrayList<SignatureRequest>();

    public List<SignatureRequest> getRequests() {
        return requests;
    }

    public void setRequests(List<SignatureRequest> requests) {
        this.requests = requests;
    }
}
