/*
 * Adds a Type attribute to the inherited credential fields, holding one of the
 * CredentialsTypeDataType constants, USER or SO.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import com.leansoft.nano.annotation.Attribute;
import com.leansoft.nano.annotation.Order;

import java.io.Serializable;

public class CredentialsExtendedDataType extends CredentialsDataType implements Serializable {
    private static final long serialVersionUID = -1;

    /**
     * Null until setType is called; the stored constant's value() gives its text, for example
     * "User" for USER.
     */
    @Attribute(name = "Type")
    @Order(0)
    private CredentialsTypeDataType type;

    public CredentialsTypeDataType getType() {
        return type;
    }

    public void setType(CredentialsTypeDataType type) {
        this.type = type;
    }
}
