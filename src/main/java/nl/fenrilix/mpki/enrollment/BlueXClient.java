/*
 * Drives a BlueX enrollment exchange over a BackendClient. start sends the start message and turns
 * an error element in the reply into AETException. It also stores the user and session ids that
 * the server returns. sendResults needs those ids to send command results and get the next
 * response. Both calls go through sendData, which reads the whole reply into a string before it is
 * parsed.
 */
package nl.fenrilix.mpki.enrollment;

import com.leansoft.nano.exception.MappingException;
import com.leansoft.nano.exception.ReaderException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.backendclient.BackendClient;
import nl.fenrilix.mpki.service.bluex.xml.ErrorOrWarningDataType;
import nl.fenrilix.mpki.service.bluex.xml.PersonalisationResponse;

import org.apache.commons.io.IOUtils;

/**
 * Client for communicating with the BlueX protocol.
 */
public class BlueXClient {

    private Logger logger;
    private static final String LOG = BlueXClient.class.getSimpleName();

    private final BackendClient backendClient;

    /**
     * Set by start from the server's reply and required by sendResults; null until a start
     * succeeds.
     */
    private String userId;
    private String sessionId;

    public BlueXClient(BackendClient backendClient, Logger logger) {
        this.backendClient = backendClient;
        this.logger = logger;
    }

    /**
     * Starts enrollment with the provided user and igni.
     */
    public PersonalisationResponse start(String userId, String igni) throws IOException, AETException {
        String request = BlueXProtocol.createStartMessage(userId, igni);
        String response = sendData(request);
        PersonalisationResponse personalisationResponse;
        try {
            personalisationResponse = BlueXProtocol.parseResponse(response);
        } catch (MappingException | ReaderException e) {
            // XML mapping and reading failures are reported as IOException, so callers handle a
            // single I/O failure type.
            throw new IOException(e);
        }

        ErrorOrWarningDataType error = personalisationResponse.getError();
        if (error != null) {
            IOException e = new IOException(error.getDescription());
            // Only this exact description maps to the server-error code; any other error becomes
            // an enrollment error.
            if (error.getDescription().equals("Remote server reported an error")) {
                throw new AETException(ErrorCode.AET_ERROR_SERVER_ERROR, e);
            }
            throw new AETException(ErrorCode.AET_ERROR_ENROLLMENT, e);
        }

        // The ids come from the reply, not the arguments, so later calls use whatever the server
        // assigned.
        this.userId = personalisationResponse.getUserID();
        this.sessionId = personalisationResponse.getSessionID();

        return personalisationResponse;
    }

    /**
     * Sends the result list of the commands executed on the smartcard and receive a new set of commands which need to be executed on the card.
     */
    public PersonalisationResponse sendResults(List<CommandResult> results) throws IOException {
        if (userId == null) {
            throw new IllegalStateException(String.format("%s is null, make sure to call startEnrollment() before sending results", "userid"));
        }
        if (sessionId == null) {
            throw new IllegalStateException(String.format("%s is null, make sure to call startEnrollment() before sending results", "sessionId"));
        }

        // An empty list is rejected before any request is made.
        if (results.isEmpty()) {
            throw new IllegalArgumentException("No results to send");
        }

        String message = BlueXProtocol.createResultMessage(userId, sessionId, results);

        String response = sendData(message);
        PersonalisationResponse personalisationResponse;
        try {
            personalisationResponse = BlueXProtocol.parseResponse(response);
        } catch (MappingException | ReaderException e) {
            throw new IOException(e);
        }
        // Unlike start, this method does not check the reply for an error element and returns it
        // to the caller as is.
        return personalisationResponse;

    }

    public String sendData(String payload) throws IOException {
        // Payloads carry access codes and passwords, so their content is not logged
        logger.i(LOG, "sending request");
        InputStream data = backendClient.sendData(payload);
        // IOUtils.toString reads the stream to its end using the platform default charset.
        String response = IOUtils.toString(data);
        logger.i(LOG, "response received");
        return response;
    }
}
