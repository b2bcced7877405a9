/*
 * Holds one optional slot per token command, each bound to a child element named after the
 * command, plus an ID attribute. Every slot starts null, and nothing in the class limits how many
 * are set, so the caller decides which commands a message carries. @Order numbers 0 to 20 fix the
 * sequence, and the ID attribute takes number 18, between WriteCertificate and ReadCertificate.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Attribute;
import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

public class CommandType implements Serializable {
    /**
     * The serialVersionUID is fixed, so adding slots does not by itself change the serialized
     * class identity.
     */
    private static final long serialVersionUID = -1;

    /**
     * Order 0 makes this the first element emitted when set; its type holds both current and new
     * CredentialsDataType blocks.
     */
    @Element(name = "ChangePIN")
    @Order(0)
    private ChangePINCommandType changePIN;

    /**
     * Its type has no bound fields, so setting this slot contributes only an element with no
     * children.
     */
    @Element(name = "ChangePassphrase")
    @Order(1)
    private ChangePassphraseCommandType changePassphrase;

    /**
     * Its type carries only SO credentials, whereas ChangePIN carries user credentials.
     */
    @Element(name = "ExpirePIN")
    @Order(2)
    private ExpirePINCommandType expirePIN;

    @Element(name = "GenerateCSR")
    @Order(3)
    private GenerateCSRCommandType generateCSR;

    @Element(name = "GenerateKeyPair")
    @Order(4)
    private GenerateKeyPairCommandType generateKeyPair;

    /**
     * Field names that begin with get lead to doubled accessor names: getGetImportKey,
     * getGetPublicKey and getGetTokenInfo.
     */
    @Element(name = "GetImportKey")
    @Order(5)
    private GetImportKeyCommandType getImportKey;

    @Element(name = "GetPublicKey")
    @Order(6)
    private GetPublicKeyCommandType getPublicKey;

    @Element(name = "GetTokenInfo")
    @Order(7)
    private GetTokenInfoCommandType getTokenInfo;

    /**
     * ImportAuthenticationKey and ImportKeyPair are separate slots at orders 8 and 9, so both can
     * be set on one command.
     */
    @Element(name = "ImportAuthenticationKey")
    @Order(8)
    private ImportAuthenticationKeyCommandType importAuthenticationKey;

    @Element(name = "ImportKeyPair")
    @Order(9)
    private ImportKeyPairCommandType importKeyPair;

    @Element(name = "InitialiseToken")
    @Order(10)
    private InitialiseTokenCommandType initialiseToken;

    @Element(name = "LockPIN")
    @Order(11)
    private LockPINCommandType lockPIN;

    @Element(name = "RemoveIdentity")
    @Order(12)
    private RemoveIdentityCommandType removeIdentity;

    @Element(name = "SetPIN")
    @Order(13)
    private SetPINCommandType setPIN;

    /**
     * Each remaining slot follows the same pattern: a nullable command object at the next order
     * number, mapped to an element of the same name.
     */
    @Element(name = "SetReadOnly")
    @Order(14)
    private SetReadOnlyCommandType setReadOnly;

    @Element(name = "SignRenewal")
    @Order(15)
    private SignRenewalCommandType signRenewal;

    @Element(name = "VerifyKeyPair")
    @Order(16)
    private VerifyKeyPairCommandType verifyKeyPair;

    @Element(name = "WriteCertificate")
    @Order(17)
    private WriteCertificateCommandType writeCertificate;

    /**
     * ID is bound as an attribute of the command element, not as a child. Its Order 18 sits in the
     * same numbering as the elements, so any new field needs a number that keeps the sequence
     * unique.
     */
    @Attribute(name = "ID")
    @Order(18)
    private String id;

    /**
     * Orders 19 and 20 follow the ID attribute, so ReadCertificate and ActiveCertificate come
     * after WriteCertificate in the element sequence.
     */
    @Element(name = "ReadCertificate")
    @Order(19)
    private ReadCertificateCommandType readCertificate;

    @Element(name = "ActiveCertificate")
    @Order(20)
    private ActiveCertificateCommandType activeCertificate;

    /**
     * The getters return the stored object itself, not a copy, so changes made through a returned
     * value show up in this command.
     */
    public ChangePINCommandType getChangePIN() {
        return changePIN;
    }

    /**
     * The setters replace the slot with no check, and passing null empties the slot again.
     */
    public void setChangePIN(ChangePINCommandType changePIN) {
        this.changePIN = changePIN;
    }

    public ChangePassphraseCommandType getChangePassphrase() {
        return changePassphrase;
    }

    public void setChangePassphrase(ChangePassphraseCommandType changePassphrase) {
        this.changePassphrase = changePassphrase;
    }

    public ExpirePINCommandType getExpirePIN() {
        return expirePIN;
    }

    public void setExpirePIN(ExpirePINCommandType expirePIN) {
        this.expirePIN = expirePIN;
    }

    public GenerateCSRCommandType getGenerateCSR() {
        return generateCSR;
    }

    public void setGenerateCSR(GenerateCSRCommandType generateCSR) {
        this.generateCSR = generateCSR;
    }

    public GenerateKeyPairCommandType getGenerateKeyPair() {
        return generateKeyPair;
    }

    public void setGenerateKeyPair(GenerateKeyPairCommandType generateKeyPair) {
        this.generateKeyPair = generateKeyPair;
    }

    public GetImportKeyCommandType getGetImportKey() {
        return getImportKey;
    }

    public void setGetImportKey(GetImportKeyCommandType getImportKey) {
        this.getImportKey = getImportKey;
    }

    public GetPublicKeyCommandType getGetPublicKey() {
        return getPublicKey;
    }

    public void setGetPublicKey(GetPublicKeyCommandType getPublicKey) {
        this.getPublicKey = getPublicKey;
    }

    public GetTokenInfoCommandType getGetTokenInfo() {
        return getTokenInfo;
    }

    public void setGetTokenInfo(GetTokenInfoCommandType getTokenInfo) {
        this.getTokenInfo = getTokenInfo;
    }

    public ImportAuthenticationKeyCommandType getImportAuthenticationKey() {
        return importAuthenticationKey;
    }

    public void setImportAuthenticationKey(ImportAuthenticationKeyCommandType importAuthenticationKey) {
        this.importAuthenticationKey = importAuthenticationKey;
    }

    public ImportKeyPairCommandType getImportKeyPair() {
        return importKeyPair;
    }

    public void setImportKeyPair(ImportKeyPairCommandType importKeyPair) {
        this.importKeyPair = importKeyPair;
    }

    public InitialiseTokenCommandType getInitialiseToken() {
        return initialiseToken;
    }

    public void setInitialiseToken(InitialiseTokenCommandType initialiseToken) {
        this.initialiseToken = initialiseToken;
    }

    public LockPINCommandType getLockPIN() {
        return lockPIN;
    }

    public void setLockPIN(LockPINCommandType lockPIN) {
        this.lockPIN = lockPIN;
    }

    public RemoveIdentityCommandType getRemoveIdentity() {
        return removeIdentity;
    }

    public void setRemoveIdentity(RemoveIdentityCommandType removeIdentity) {
        this.removeIdentity = removeIdentity;
    }

    public SetPINCommandType getSetPIN() {
        return setPIN;
    }

    public void setSetPIN(SetPINCommandType setPIN) {
        this.setPIN = setPIN;
    }

    public SetReadOnlyCommandType getSetReadOnly() {
        return setReadOnly;
    }

    public void setSetReadOnly(SetReadOnlyCommandType setReadOnly) {
        this.setReadOnly = setReadOnly;
    }

    public SignRenewalCommandType getSignRenewal() {
        return signRenewal;
    }

    public void setSignRenewal(SignRenewalCommandType signRenewal) {
        this.signRenewal = signRenewal;
    }

    public VerifyKeyPairCommandType getVerifyKeyPair() {
        return verifyKeyPair;
    }

    public void setVerifyKeyPair(VerifyKeyPairCommandType verifyKeyPair) {
        this.verifyKeyPair = verifyKeyPair;
    }

    public WriteCertificateCommandType getWriteCertificate() {
        return writeCertificate;
    }

    public void setWriteCertificate(WriteCertificateCommandType writeCertificate) {
        this.writeCertificate = writeCertificate;
    }

    /**
     * Returns the ID attribute value, which is null until setId is called.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ReadCertificateCommandType getReadCertificate() {
        return readCertificate;
    }

    public void setReadCertificate(ReadCertificateCommandType readCertificate) {
        this.readCertificate = readCertificate;
    }

    /**
     * ActiveCertificate is the highest-ordered slot, so a new command placed after it would take
     * Order 21.
     */
    public ActiveCertificateCommandType getActiveCertificate() {
        return activeCertificate;
    }

    public void setActiveCertificate(ActiveCertificateCommandType activeCertificate) {
        this.activeCertificate = activeCertificate;
    }
}
