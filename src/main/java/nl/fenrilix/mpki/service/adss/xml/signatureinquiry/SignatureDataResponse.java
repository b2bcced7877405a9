/*
 * Binds the SHRes XML message, holding the CH and D2S text children as plain strings with getters
 * and setters.
 */
package nl.fenrilix.mpki.service.adss.xml.signatureinquiry;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.RootElement;

import java.io.Serializable;

@RootElement(name = "SHRes")
public class SignatureDataResponse implements Serializable {
    private static final long serialVersionUID = -1;

    @Element(name = "CH")
    private String ch;

    /**
     * SignatureRequest uses the same D2S element name.
     */
    @Element(name = "D2S")
    private String d2s;

    public String getD2s() {
        return d2s;
    }

    public void setD2s(String d2s) {
        this.d2s = d2s;
    }

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }
}
