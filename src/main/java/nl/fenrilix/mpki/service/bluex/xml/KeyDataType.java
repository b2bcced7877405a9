/*
 * A Nano-bound wrapper for one Modulus element, decoded to a byte array.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

/**
 * Identifies a key pair by the modulus of its public key. The modulus is the unsigned big-endian
 * byte string, Base64 on the wire, as the key pair result sends it in CKA_MODULUS.
 */
public class KeyDataType implements Serializable {

    private static final long serialVersionUID = -1L;
    /**
     * The setter keeps the caller's array and the getter returns that same array, so a change made
     * through either reference shows in this object.
     */
    @Element(name = "Modulus")
    @Order(value = 0)
    private byte[] modulus;

    public byte[] getModulus() {
        return modulus;
    }

    public void setModulus(byte[] value) {
        this.modulus = value;
    }
}
