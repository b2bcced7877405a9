/*
 * Keeps the command list and session ID taken from the server's first personalisation response, so
 * they can be handed to the next enrollment step.
 */
package nl.fenrilix.mpki.enrollment;

import java.util.List;

import nl.fenrilix.mpki.service.bluex.xml.CommandType;
import nl.fenrilix.mpki.service.bluex.xml.PersonalisationResponse;

public class EnrollmentStartResult {

    private List<CommandType> commands;
    private String sessionId;

    /**
     * Both values are read once here; a null response throws NullPointerException.
     */
    public EnrollmentStartResult(PersonalisationResponse response) {
        this.commands  = response.getCommand();
        this.sessionId = response.getSessionID();
    }

    public List<CommandType> getCommands() {
        return commands;
    }

    public String getSessionId() {
        return sessionId;
    }
}
