package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Attribute;
import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.RootElement;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;

import nl.fenrilix.mpki.service.bluex.xml.personalisationresponse.Close;

/**
 * Root of a response document. Child elements follow Order 0 to 6, and Version comes last as a
 * root attribute.
 */
@RootElement(name = "PersonalisationResponse")
public class PersonalisationResponse implements Serializable {

	private static final long serialVersionUID = -1;
	/**
	 * The first three positions match the request. SessionID follows directly because no Start
	 * element exists here.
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
	@Element(name = "SessionID")
	@Order(3)
	private String sessionID;
	/**
	 * Command may repeat. The list is stored and returned as given, not copied.
	 */
	@Element(name = "Command")
	@Order(4)
	private List<CommandType> command;
	/**
	 * Close and Error follow the commands. Nothing here stops both, or neither, from being set, so
	 * readers check each for null.
	 */
	@Element(name = "Close")
	@Order(5)
	private Close close;
	@Element(name = "Error")
	@Order(6)
	private ErrorOrWarningDataType error;
	/**
	 * Version is an attribute, not an element, and BigInteger places no limit on its size.
	 */
	@Attribute(name = "Version")
	@Order(7)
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
	 * @param statement
	 *            new value of statement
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
	 * @param capabilities
	 *            new value of capabilities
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
	 * @param userID
	 *            new value of userID
	 */
	public void setUserID(String userID) {
		this.userID = userID;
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
	 * @param sessionID
	 *            new value of sessionID
	 */
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	/**
	 * Get the value of command
	 * 
	 * @return the value of command
	 */
	public List<CommandType> getCommand() {
		return command;
	}

	/**
	 * Set the value of command
	 * 
	 * @param command
	 *            new value of command
	 */
	public void setCommand(List<CommandType> command) {
		this.command = command;
	}

	/**
	 * Get the value of close
	 * 
	 * @return the value of close
	 */
	public Close getClose() {
		return close;
	}

	/**
	 * Set the value of close
	 * 
	 * @param close
	 *            new value of close
	 */
	public void setClose(Close close) {
		this.close = close;
	}

	/**
	 * Get the value of error
	 * 
	 * @return the value of error
	 */
	public ErrorOrWarningDataType getError() {
		return error;
	}

	/**
	 * Set the value of error
	 * 
	 * @param error
	 *            new value of error
	 */
	public void setError(ErrorOrWarningDataType error) {
		this.error = error;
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
	 * @param version
	 *            new value of version
	 */
	public void setVersion(BigInteger version) {
		this.version = version;
	}
}
