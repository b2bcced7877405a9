/*
 * Generates an RSA key pair and writes it as a key pair result with command ID 3 in session s1.
 * The test then checks the message text for each expected piece.
 */
package nl.fenrilix.mpki.enrollment;

import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.util.Collections;

import org.junit.Test;

/**
 * The key pair result that BlueXProtocol writes for the enrollment server.
 */
public class BlueXProtocolTest {

    @Test
    public void keyPairResultCarriesTheUnsignedModulus() throws Exception {
        KeyPair keyPair = new KeyPairCreator().generateKeyPair("RSA", 1024);
        String message = BlueXProtocol.createResultMessage("alice", "s1",
                Collections.<CommandResult>singletonList(new KeyPairCommandResult("3", keyPair)));
        BigInteger modulus = ((RSAPublicKey) keyPair.getPublic()).getModulus();
        // asUnsignedByteArray drops the sign byte that BigInteger adds when the top bit is set, so
        // a 1024-bit modulus encodes from 128 bytes, not 129.
        String encoded = java.util.Base64.getEncoder().encodeToString(
                org.spongycastle.util.BigIntegers.asUnsignedByteArray(modulus));
        // Each check passes the whole message as its failure text, so a failing run shows what was
        // written.
        assertTrue(message, message.contains("<SessionID>s1</SessionID>"));
        assertTrue(message, message.contains("ID=\"3\""));
        assertTrue(message, message.contains(encoded));
        assertTrue(message, message.contains("AQAB"));
    }
}
