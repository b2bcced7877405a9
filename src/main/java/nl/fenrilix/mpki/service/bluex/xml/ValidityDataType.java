/*
 * An empty Serializable type, so a Validity element parses to an instance that keeps nothing.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import java.io.Serializable;

/**
 * Holds no fields. The client does not read the validity of a GenerateCSR command.
 */
public class ValidityDataType implements Serializable {
    private static final long serialVersionUID = -1L;

}
