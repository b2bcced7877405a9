/*
 * A Nano-bound pair of XML child elements, Code then Description, each mapped to a String field
 * with a getter and a setter.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

/**
 * An error or warning reported by the server: a code and a description. The client compares the
 * description with "Remote server reported an error" to tell a server error from an enrollment
 * error.
 */
public class ErrorOrWarningDataType implements Serializable {

    private static final long serialVersionUID = -1L;
    /**
     * The Order values fix the sequence of the child elements: Code, at 0, comes before
     * Description, at 1.
     */
    @Element(name = "Code")
    @Order(value = 0)
    private String code;
    /**
     * Null when the Description element is absent, so any text comparison on it has to allow for
     * null.
     */
    @Element(name = "Description")
    @Order(value = 1)
    private String description;

    /**
     * Get the value of code
     *
     * @return the value of code
     */
    public String getCode() {
        return code;
    }

    /**
     * Set the value of code
     *
     * @param code new value of code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Get the value of description
     *
     * @return the value of description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set the value of description
     *
     * @param description new value of description
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
