/*
 * Static helper only; the private constructor blocks instances.
 */
package nl.fenrilix.mpki.enrollment;

import org.spongycastle.util.BigIntegers;

import java.math.BigInteger;

/**
 * Turns a positive BigInteger into its unsigned big-endian bytes, as the BlueX protocol sends an
 * RSA modulus.
 */
public final class UnsignedByteArrayFactory {

    private UnsignedByteArrayFactory() {
    }

    /**
     * Returns the bytes of the value without the leading 0x00 sign byte that
     * BigInteger.toByteArray adds when the top bit is set.
     */
    public static byte[] toUnsignedByteArray(BigInteger value) {
        // For 255, toByteArray gives 00 FF and this gives FF alone, so a 2048-bit modulus comes
        // out as 256 bytes, not 257.
        return BigIntegers.asUnsignedByteArray(value);
    }
}
