/*
 * Holds one SReq entry inside the SignatureRequests list, as fifteen string fields, each bound to
 * a child element named in its annotation. It has no @RootElement, and in the shown code it only
 * appears nested in that list. Eight element names (MUI, MUID, ATID, APID, MTID, SF, PID, VD) also
 * appear in SignatureResponse. Every field starts null and changes only through its setter.
 */
package nl.fenrilix.mpki.service.adss.xml.signatureinquiry;

import com.leansoft.nano.annotation.Element;

import java.io.Serializable;

public class SignatureRequest implements Serializable {
    /**
     * A fixed serialVersionUID stops Java serialization from deriving one from the class shape, so
     * editing fields does not by itself make earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = -1;

    @Element(name = "MUI")
    private String mui;

    @Element(name = "MUID")
    private String muid;

    @Element(name = "ATID")
    private String atid;

    @Element(name = "APID")
    private String apid;

    /**
     * The three D2S-prefixed fields keep the element's mixed case in their Java names (d2SMT, d2S,
     * d2D), which gives the accessors getD2SMT, getD2S and getD2D.
     */
    @Element(name = "D2SMT")
    private String d2SMT;

    @Element(name = "D2S")
    private String d2S;

    @Element(name = "D2D")
    private String d2D;

    @Element(name = "SFS")
    private String sfs;

    @Element(name = "SCT")
    private String sct;

    @Element(name = "AKI")
    private String aki;

    @Element(name = "MTID")
    private String mtid;

    @Element(name = "SF")
    private String sf;

    @Element(name = "PID")
    private String pid;

    @Element(name = "VD")
    private String vd;

    @Element(name = "LINK")
    private String link;

    /**
     * The accessors read and write fields with no validation, so null and empty strings pass
     * straight through to the bound element.
     */
    public String getMui() {
        return mui;
    }

    public void setMui(String mui) {
        this.mui = mui;
    }

    public String getMuid() {
        return muid;
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

    public String getAtid() {
        return atid;
    }

    public void setAtid(String atid) {
        this.atid = atid;
    }

    public String getApid() {
        return apid;
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public String getD2SMT() {
        return d2SMT;
    }

    public void setD2SMT(String d2SMT) {
        this.d2SMT = d2SMT;
    }

    public String getD2S() {
        return d2S;
    }

    public void setD2S(String d2S) {
        this.d2S = d2S;
    }

    public String getD2D() {
        return d2D;
    }

    public void setD2D(String d2D) {
        this.d2D = d2D;
    }

    public String getSfs() {
        return sfs;
    }

    public void setSfs(String sfs) {
        this.sfs = sfs;
    }

    public String getSct() {
        return sct;
    }

    public void setSct(String sct) {
        this.sct = sct;
    }

    public String getAki() {
        return aki;
    }

    public void setAki(String aki) {
        this.aki = aki;
    }

    public String getMtid() {
        return mtid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }

    public String getSf() {
        return sf;
    }

    public void setSf(String sf) {
        this.sf = sf;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getVd() {
        return vd;
    }

    public void setVd(String vd) {
        this.vd = vd;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
