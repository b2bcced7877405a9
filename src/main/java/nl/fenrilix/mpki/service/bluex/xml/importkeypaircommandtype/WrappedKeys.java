/*
 * An empty Serializable type, so a WrappedKeys element maps to an instance with no data.
 */
package nl.fenrilix.mpki.service.bluex.xml.importkeypaircommandtype;

import java.io.Serializable;

/**
 * Holds no fields. The client does not handle ImportKeyPair commands.
 */
public class WrappedKeys implements Serializable {
    private static final long serialVersionUID = -1L;

}
