package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Attribute;
import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

import nl.fenrilix.mpki.service.bluex.xml.resulttype.OK;

public class ResultType implements Serializable {

    private static final long serialVersionUID = -1;
    /**
     * OK, Error and Skipped are separate fields, and nothing here makes them exclusive, so readers
     * check each one.
     */
    @Element(name = "OK")
    @Order(0)
    private OK ok;
    @Element(name = "Error")
    @Order(1)
    private ErrorOrWarningDataType error;
    /**
     * Skipped is typed as Object, so any value may be assigned and its content is not constrained
     * here.
     */
    @Element(name = "Skipped")
    @Order(2)
    private Object skipped;
    /**
     * ID is an attribute and a string, not a number, so its text is kept exactly as given.
     */
    @Attribute(name = "ID")
    @Order(3)
    private String id;

    /**
     * Get the value of ok
     *
     * @return the value of ok
     */
    public OK getOk() {
        return ok;
    }

    /**
     * Set the value of ok
     *
     * @param ok new value of ok
     */
    public void setOk(OK ok) {
        this.ok = ok;
    }

    /**
     * Get the value of error
     *
     * @return the value of error
     */
    public ErrorOrWarningDataType getError() {
        return error;
    }

    /**
     * Set the value of error
     *
     * @param error new value of error
     */
    public void setError(ErrorOrWarningDataType error) {
        this.error = error;
    }

    /**
     * Get the value of skipped
     *
     * @return the value of skipped
     */
    public Object getSkipped() {
        return skipped;
    }

    /**
     * Set the value of skipped
     *
     * @param skipped new value of skipped
     */
    public void setSkipped(Object skipped) {
        this.skipped = skipped;
    }

    /**
     * Get the value of id
     *
     * @return the value of id
     */
    public String getId() {
        return id;
    }

    /**
     * Set the value of id
     *
     * @param id new value of id
     */
    public void setId(String id) {
        this.id = id;
    }
}
