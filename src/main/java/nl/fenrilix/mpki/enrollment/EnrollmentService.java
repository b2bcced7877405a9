/*
 * Enrollment operations against the server: a start request with a user id and one-time password,
 * then continuation steps for pre-enrollment with a PKCS#12 store, soft enrollment, importing a
 * soft enrollment with a chain certificate and signing key, and renewal. Each continuation takes a
 * user id, and all except the import also take a session id.
 */
package nl.fenrilix.mpki.enrollment;

import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.List;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.secureelement.IncorrectPasswordException;
import nl.fenrilix.mpki.service.bluex.xml.CommandType;
import nl.fenrilix.mpki.service.bluex.xml.PersonalisationResponse;

public interface EnrollmentService {
    EnrollmentStartResult performStartRequest(String userId, String oneTimePassword) throws AETException;

    boolean continueImportSoftEnrollment(final String userId, final Certificate chainCert, final String pin, final Key keyToSign);

    void continuePreEnrollment(final String userId, final String sessionId, final String oneTimePassword, final KeyStore pkcs12KeyStore, final String pin, final CommandType command) throws IncorrectPasswordException, IOException, AETException;

    void continueSoftEnrollment(String userId, String sessionId, String oneTimePassword, String pin, List<CommandType> softEnrollmentCommands) throws IncorrectPasswordException, IOException;

    /**
     * This renewal overload sends command results and returns the server's next response; the
     * other overload returns nothing.
     */
    PersonalisationResponse continueRenewal(String userId, String sessionId, List<CommandResult> results) throws IncorrectPasswordException, IOException;

    void continueRenewal(String userId, String sessionId, String oneTimePassword, String pin, List<CommandType> softEnrollmentCommands) throws IncorrectPasswordException, IOException;
}
