/*
 * Binds the SPRes reply with two string children, St and SD.
 */
package nl.fenrilix.mpki.service.adss.xml.signaturepost;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.RootElement;

import java.io.Serializable;

@RootElement(name = "SPRes")
public class SignaturePostResponse implements Serializable {

    private static final long serialVersionUID = -1;

    /**
     * These field names start with capitals, unlike the rest of the package. The setters assign
     * them directly because the lowercase parameters do not shadow them.
     */
    @Element(name = "St")
    private String St;

    @Element(name = "SD")
    private String Sd;

    public String getSt() {
        return St;
    }

    public void setSt(String st) {
        St = st;
    }

    public String getSd() {
        return Sd;
    }

    public void setSd(String sd) {
        Sd = sd;
    }
}
