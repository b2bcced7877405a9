/*
 * An empty Serializable type, so any otherName element content parses to an instance without data.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import java.io.Serializable;

/**
 * Holds no fields. The client does not read subject alternative names of type otherName.
 */
public class SANOtherNameAttributeDataType implements Serializable {
    private static final long serialVersionUID = -1L;

}
