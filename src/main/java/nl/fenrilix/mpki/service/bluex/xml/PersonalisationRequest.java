package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Attribute;
import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.RootElement;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;

import nl.fenrilix.mpki.service.bluex.xml.personalisationrequest.Start;

/**
 * Root of a request document. The Order values fix the sequence of child elements, and renumbering
 * them changes the layout the peer receives.
 */
@RootElement(name = "PersonalisationRequest")
public class PersonalisationRequest implements Serializable {

    private static final long serialVersionUID = -1;
    /**
     * Statement, Capabilities and UserID hold the same first three positions as in the response.
     */
    @Element(name = "Statement")
    @Order(0)
    private StatementType statement;
    @Element(name = "Capabilities")
    @Order(1)
    private CapabilitiesType capabilities;
    @Element(name = "UserID")
    @Order(2)
    private String userID;
    /**
     * Start sits between UserID and SessionID. The response has no Start, so SessionID moves up
     * there.
     */
    @Element(name = "Start")
    @Order(3)
    private Start start;
    @Element(name = "SessionID")
    @Order(4)
    private String sessionID;
    /**
     * Result may repeat. The setter keeps the caller's list itself, so later changes to that list
     * show in this request.
     */
    @Element(name = "Result")
    @Order(5)
    private List<ResultType> result;
    /**
     * Version is written as an attribute of the root, not as a child element. BigInteger puts no
     * upper limit on it.
     */
    @Attribute(name = "Version")
    @Order(6)
    private BigInteger version;

    /**
     * Get the value of statement
     *
     * @return the value of statement
     */
    public StatementType getStatement() {
        return statement;
    }

    /**
     * Set the value of statement
     *
     * @param statement new value of statement
     */
    public void setStatement(StatementType statement) {
        this.statement = statement;
    }

    /**
     * Get the value of capabilities
     *
     * @return the value of capabilities
     */
    public CapabilitiesType getCapabilities() {
        return capabilities;
    }

    /**
     * Set the value of capabilities
     *
     * @param capabilities new value of capabilities
     */
    public void setCapabilities(CapabilitiesType capabilities) {
        this.capabilities = capabilities;
    }

    /**
     * Get the value of userID
     *
     * @return the value of userID
     */
    public String getUserID() {
        return userID;
    }

    /**
     * Set the value of userID
     *
     * @param userID new value of userID
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Get the value of start
     *
     * @return the value of start
     */
    public Start getStart() {
        return start;
    }

    /**
     * Set the value of start
     *
     * @param start new value of start
     */
    public void setStart(Start start) {
        this.start = start;
    }

    /**
     * Get the value of sessionID
     *
     * @return the value of sessionID
     */
    public String getSessionID() {
        return sessionID;
    }

    /**
     * Set the value of sessionID
     *
     * @param sessionID new value of sessionID
     */
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Get the value of result
     *
     * @return the value of result
     */
    public List<ResultType> getResult() {
        return result;
    }

    /**
     * Set the value of result
     *
     * @param result new value of result
     */
    public void setResult(List<ResultType> result) {
        this.result = result;
    }

    /**
     * Get the value of version
     *
     * @return the value of version
     */
    public BigInteger getVersion() {
        return version;
    }

    /**
     * Set the value of version
     *
     * @param version new value of version
     */
    public void setVersion(BigInteger version) {
        this.version = version;
    }
}
