/*
 * Holds one SRes entry in SignatureResponses, as thirteen string fields, each bound to a child
 * element, with plain getters and setters. It has no @RootElement, so it appears nested inside the
 * SRess list. Eight element names (MUI, MUID, ATID, APID, MTID, SF, PID, VD) match those in
 * SignatureRequest, and Cer matches SignatureDataRequest.
 */
package nl.fenrilix.mpki.service.adss.xml.signaturepost;

import com.leansoft.nano.annotation.Element;

import java.io.Serializable;

public class SignatureResponse implements Serializable {
    private static final long serialVersionUID = -1;

    @Element(name = "MUI")
    private String mui;

    @Element(name = "MUID")
    private String muid;

    @Element(name = "ATID")
    private String atid;

    @Element(name = "APID")
    private String apid;

    @Element(name = "MTID")
    private String mtid;

    @Element(name = "SF")
    private String sf;

    @Element(name = "PID")
    private String pid;

    @Element(name = "SC")
    private String sc;

    @Element(name = "SM")
    private String sm;

    @Element(name = "SD")
    private String sd;

    /**
     * This is the only field whose annotation carries data = true; the other twelve use the
     * annotation defaults, so keep the flag if this field is moved or renamed.
     */
    @Element(name = "S", data = true)
    private String s;

    @Element(name = "VD")
    private String vd;

    /**
     * Capitalised field: the setter's lowercase parameter cer does not shadow it, so the
     * assignment needs no this qualifier.
     */
    @Element(name = "Cer")
    private String Cer;

    /**
     * The accessors add no checks, so nulls pass through unchanged whether read from or written to
     * any element.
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

    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public String getSm() {
        return sm;
    }

    public void setSm(String sm) {
        this.sm = sm;
    }

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getVd() {
        return vd;
    }

    public void setVd(String vd) {
        this.vd = vd;
    }

    public String getCer() {
        return Cer;
    }

    public void setCer(String cer) {
        Cer = cer;
    }
}
