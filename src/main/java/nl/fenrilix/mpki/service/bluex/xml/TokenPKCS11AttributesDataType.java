package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * PKCS#11 token attributes
 */
public class TokenPKCS11AttributesDataType implements Serializable {

    /**
     * The fixed serialization id keeps earlier serialized instances readable only while it stays
     * unchanged.
     */
    private static final long serialVersionUID = -1;
    /**
     * Fields mirror the PKCS#11 token information. Text values are plain strings here, with no
     * padding or length limit applied.
     */
    @Element(name = "Label")
    @Order(0)
    private String label;
    @Element(name = "ManufacturerID")
    @Order(1)
    private String manufacturerID;
    @Element(name = "Model")
    @Order(2)
    private String model;
    /**
     * The serial number is a string, not a number, so leading zeros survive.
     */
    @Element(name = "SerialNumber")
    @Order(3)
    private String serialNumber;
    /**
     * Flags is a bit mask held as a BigInteger, and bits are tested with testBit. For example, 5
     * has bits 0 and 2 set.
     */
    @Element(name = "Flags")
    @Order(4)
    private BigInteger flags;
    /**
     * Min and max PIN length are unbounded BigIntegers. Nothing here keeps min at or below max, so
     * compare them before use.
     */
    @Element(name = "MinPinLen")
    @Order(5)
    private BigInteger minPinLen;
    @Element(name = "MaxPinLen")
    @Order(6)
    private BigInteger maxPinLen;

    /**
     * Get the value of label
     *
     * @return the value of label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Set the value of label
     *
     * @param label new value of label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Get the value of manufacturerID
     *
     * @return the value of manufacturerID
     */
    public String getManufacturerID() {
        return manufacturerID;
    }

    /**
     * Set the value of manufacturerID
     *
     * @param manufacturerID new value of manufacturerID
     */
    public void setManufacturerID(String manufacturerID) {
        this.manufacturerID = manufacturerID;
    }

    /**
     * Get the value of model
     *
     * @return the value of model
     */
    public String getModel() {
        return model;
    }

    /**
     * Set the value of model
     *
     * @param model new value of model
     */
    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Get the value of serialNumber
     *
     * @return the value of serialNumber
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Set the value of serialNumber
     *
     * @param serialNumber new value of serialNumber
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Get the value of flags
     *
     * @return the value of flags
     */
    public BigInteger getFlags() {
        return flags;
    }

    /**
     * Set the value of flags
     *
     * @param flags new value of flags
     */
    public void setFlags(BigInteger flags) {
        this.flags = flags;
    }

    /**
     * Get the value of minPinLen
     *
     * @return the value of minPinLen
     */
    public BigInteger getMinPinLen() {
        return minPinLen;
    }

    /**
     * Set the value of minPinLen
     *
     * @param minPinLen new value of minPinLen
     */
    public void setMinPinLen(BigInteger minPinLen) {
        this.minPinLen = minPinLen;
    }

    /**
     * Get the value of maxPinLen
     *
     * @return the value of maxPinLen
     */
    public BigInteger getMaxPinLen() {
        return maxPinLen;
    }

    /**
     * Set the value of maxPinLen
     *
     * @param maxPinLen new value of maxPinLen
     */
    public void setMaxPinLen(BigInteger maxPinLen) {
        this.maxPinLen = maxPinLen;
    }
}
