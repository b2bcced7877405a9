package nl.fenrilix.mpki.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.Collections;

import org.junit.Test;

import nl.fenrilix.mpki.service.bluex.xml.AsymmetricKeysDataType;
import nl.fenrilix.mpki.service.bluex.xml.CommandType;
import nl.fenrilix.mpki.service.bluex.xml.PersonalisationResponse;

/**
 * Enrollment server replies read by BlueXProtocol, and the key pair result it writes.
 */
public class BlueXProtocolTest {

    @Test
    public void replyWithSeveralCommandsIsRead() throws Exception {
        PersonalisationResponse response = BlueXProtocol.parseResponse(
                "<?xml version=\"1.0\"?><PersonalisationResponse Version=\"0\"><UserID>alice</UserID>"
                + "<SessionID>s1</SessionID>"
                + "<Command ID=\"1\"><GenerateKeyPair><KeyPair KeyType=\"RSA\"><ModulusSize>2048</ModulusSize>"
                + "</KeyPair></GenerateKeyPair></Command>"
                + "<Command ID=\"2\"><ReadCertificate/></Command></PersonalisationResponse>");
        assertEquals("alice", response.getUserID());
        assertEquals("s1", response.getSessionID());
        assertEquals(2, response.getCommand().size());
        CommandType first = response.getCommand().get(0);
        assertEquals("1", first.getId());
        assertEquals(AsymmetricKeysDataType.RSA, first.getGenerateKeyPair().getKeyPair().getKeyType());
        assertEquals(BigInteger.valueOf(2048), first.getGenerateKeyPair().getKeyPair().getModulusSize());
        // An empty command element is still there, which is how the client picks its branch.
        assertNotNull(response.getCommand().get(1).getReadCertificate());
        assertNull(response.getCommand().get(1).getGenerateKeyPair());
        assertNull(response.getError());
    }

    @Test
    public void errorReplyIsRead() throws Exception {
        PersonalisationResponse response = BlueXProtocol.parseResponse(
                "<PersonalisationResponse><Error><Code>7</Code><Description>Remote server reported an error"
                + "</Description></Error></PersonalisationResponse>");
        assertEquals("Remote server reported an error", response.getError().getDescription());
        assertEquals("7", response.getError().getCode());
        assertNull(response.getCommand());
    }

    @Test
    public void keyPairResultCarriesTheUnsignedModulus() throws Exception {
        KeyPair keyPair = new KeyPairCreator().generateKeyPair("RSA", 1024);
        String message = BlueXProtocol.createResultMessage("alice", "s1",
                Collections.<CommandResult>singletonList(new KeyPairCommandResult("3", keyPair)));
        BigInteger modulus = ((RSAPublicKey) keyPair.getPublic()).getModulus();
        String encoded = java.util.Base64.getEncoder().encodeToString(
                org.spongycastle.util.BigIntegers.asUnsignedByteArray(modulus));
        assertTrue(message, message.contains("<SessionID>s1</SessionID>"));
        assertTrue(message, message.contains("ID=\"3\""));
        assertTrue(message, message.contains(encoded));
        assertTrue(message, message.contains("AQAB"));
    }
}
