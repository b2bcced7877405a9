/*
 * Binds the SHReq XML message with two text children, MTID and Cer, both set at construction and
 * changeable afterwards through the setters.
 */
package nl.fenrilix.mpki.service.adss.xml.signatureinquiry;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.RootElement;

import java.io.Serializable;

@RootElement(name = "SHReq")
public class SignatureDataRequest implements Serializable {
    private static final long serialVersionUID = -1;

    @Element(name = "MTID")
    private String mtid;

    @Element(name = "Cer")
    private String cer;

    /**
     * There is no no-argument constructor, so every instance starts from caller-supplied values,
     * nulls included.
     */
    public SignatureDataRequest(String mtid, String cer) {
        this.mtid = mtid;
        this.cer = cer;
    }

    public String getMtid() {
        return mtid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }

    public String getCer() {
        return cer;
    }

    public void setCer(String cer) {
        this.cer = cer;
    }
}
