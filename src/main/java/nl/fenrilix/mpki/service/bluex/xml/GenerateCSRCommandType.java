/*
 * Holds the parameters of a command that builds a certificate signing request: user credentials,
 * the key to use, subject and alternative names, validity, signature algorithm and a CSR type. The
 * Nano annotations bind each field to a child element with the given name. The @Order values 0
 * through 6 set the sequence in which those elements appear. Each field is a plain reference with
 * a getter and setter, and stays null until it is set.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

public class GenerateCSRCommandType implements Serializable {

    /**
     * The serialisation version is fixed at -1, so Java serialisation accepts an older stream only
     * while this value stays the same.
     */
    private final static long serialVersionUID = -1L;
    @Element(name = "CSRType")
    @Order(value = 0)
    private CSRTypeDataType csrType;
    @Element(name = "UserCredentials")
    @Order(value = 1)
    private CredentialsDataType userCredentials;
    @Element(name = "Key")
    @Order(value = 2)
    private KeyDataType key;
    @Element(name = "Subject")
    @Order(value = 3)
    private RDNSequenceDataType subject;
    @Element(name = "SubjectAltName")
    @Order(value = 4)
    private SANSequenceDataType subjectAltName;
    @Element(name = "Validity")
    @Order(value = 5)
    private ValidityDataType validity;
    @Element(name = "SignatureAlgorithm")
    @Order(value = 6)
    private SignatureAlgorithmDataType signatureAlgorithm;

    public CSRTypeDataType getCsrType() {
        return csrType;
    }

    public void setCsrType(CSRTypeDataType value) {
        this.csrType = value;
    }

    public CredentialsDataType getUserCredentials() {
        return userCredentials;
    }

    public void setUserCredentials(CredentialsDataType value) {
        this.userCredentials = value;
    }

    public KeyDataType getKey() {
        return key;
    }

    public void setKey(KeyDataType value) {
        this.key = value;
    }

    public RDNSequenceDataType getSubject() {
        return subject;
    }

    public void setSubject(RDNSequenceDataType value) {
        this.subject = value;
    }

    public SANSequenceDataType getSubjectAltName() {
        return subjectAltName;
    }

    public void setSubjectAltName(SANSequenceDataType value) {
        this.subjectAltName = value;
    }

    public ValidityDataType getValidity() {
        return validity;
    }

    public void setValidity(ValidityDataType value) {
        this.validity = value;
    }

    public SignatureAlgorithmDataType getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(SignatureAlgorithmDataType value) {
        this.signatureAlgorithm = value;
    }

}
