package nl.fenrilix.mpki.enrollment;

import com.leansoft.nano.NanoFactory;
import com.leansoft.nano.exception.MappingException;
import com.leansoft.nano.exception.ReaderException;
import com.leansoft.nano.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.security.interfaces.RSAPublicKey;
import java.util.List;

import nl.fenrilix.mpki.service.bluex.xml.MessageTemplate;
import nl.fenrilix.mpki.service.bluex.xml.PersonalisationResponse;

/**
 * Class for reading and creating messages that confirm to the BlueX protocol.
 */
public class BlueXProtocol {



    /**
     * Creates the message that starts the enrollment of a certificate.
     * @param userId     The user id returned from source
     * @param igni The ignition contains the grant access code necessary for getting access to server side for communication
     */
    public static String createStartMessage(String userId, String igni) {
        return MessageTemplate.createMessage(MessageTemplate.START_MESSAGE, userId, igni);
    }

    /**
     * Parses a BlueX response InputStream and returns the object representation.
     */
    public static PersonalisationResponse parseResponse(InputStream responseStream) throws MappingException, ReaderException {
        return NanoFactory.getXMLReader().read(PersonalisationResponse.class, responseStream);
    }

    /**
     * Parses a BlueX response string and returns the object representation.
     */
    public static PersonalisationResponse parseResponse(String response) throws MappingException, ReaderException {
        return NanoFactory.getXMLReader().read(PersonalisationResponse.class, response);
    }

    /**
     * Creates a result message based on the input, this method need to be supplied with the running list of {@link CommandResult}'s to create a valid message.
     */
    public static String createResultMessage(String userId, String sessionId, List<CommandResult> results) {
        // Results are appended in list order; each is wrapped in the template for its type.
        StringBuilder commandResultBuilder = new StringBuilder();
        for (CommandResult commandResult : results) {
            // Results of any other CommandResult subclass add nothing to the message.
            if (commandResult instanceof KeyPairCommandResult) {
                KeyPairCommandResult keyPairCommandResult = (KeyPairCommandResult) commandResult;
                // Only RSA key pairs are handled; any other public key type throws
                // ClassCastException here.
                RSAPublicKey publicKey = (RSAPublicKey) keyPairCommandResult.getKeyPair().getPublic();
                String content = Base64.encode(UnsignedByteArrayFactory.toUnsignedByteArray(publicKey.getModulus()));
                // The key length is the modulus size in bits, e.g. 2048 for a 2048-bit key.
                String keyLength = String.valueOf(publicKey.getModulus().bitLength());
                // The exponent uses two's-complement bytes, e.g. 65537 becomes 01 00 01, which
                // Base64-encodes as "AQAB".
                String exponent = Base64.encode(publicKey.getPublicExponent().toByteArray());

                commandResultBuilder.append(MessageTemplate.createMessage(MessageTemplate.KEYPAIR_RESULT, commandResult.getId(), content, keyLength, exponent));
            } else if (commandResult instanceof CSRCommandResult) {
                try {
                    CSRCommandResult csrCommandResult = (CSRCommandResult) commandResult;
                    // The certificate request is sent as its Base64-encoded DER form.
                    String content = Base64.encode(csrCommandResult.getCertificationRequest().getEncoded());

                    commandResultBuilder.append(MessageTemplate.createMessage(MessageTemplate.CSR_RESULT, csrCommandResult.getId(), content));
                } catch (IOException e) {
                    // Checked failures become unchecked, so one bad result aborts building the
                    // whole message.
                    throw new RuntimeException(e);
                }

            } else if (commandResult instanceof ReadCertificateCommandResult) {
                try {
                    ReadCertificateCommandResult readCertificateCommandResult = (ReadCertificateCommandResult) commandResult;
                    String content = Base64.encode(readCertificateCommandResult.getCertificate().getEncoded());

                    commandResultBuilder.append(MessageTemplate.createMessage(MessageTemplate.READ_CERTIFICATE_RESULT, readCertificateCommandResult.getId(), content));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

            } else if (commandResult instanceof SignRenewalCommandResult) {
                try {

                    SignRenewalCommandResult signRenewalCommandResult = (SignRenewalCommandResult) commandResult;
                    commandResultBuilder.append(MessageTemplate.createMessage(MessageTemplate.SIGNRENEWAL_RESULT, signRenewalCommandResult.getId(), signRenewalCommandResult.getData()));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else if (commandResult instanceof RenewalPasswordCommandResult) {
                try {
                    RenewalPasswordCommandResult renewalPasswordCommandResult = (RenewalPasswordCommandResult) commandResult;
                    commandResultBuilder.append(MessageTemplate.createMessage(MessageTemplate.RENEWALPASSWORD_RESULT, renewalPasswordCommandResult.getId(), renewalPasswordCommandResult.getData()));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }

        // The user id, session id and all result fragments go into one result message.
        return MessageTemplate.createMessage(MessageTemplate.RESULT_MESSAGE, userId, sessionId, commandResultBuilder.toString());
    }
}
