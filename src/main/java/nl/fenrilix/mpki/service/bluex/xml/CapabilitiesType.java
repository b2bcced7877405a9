/*
 * An empty Serializable type, so a parsed Capabilities element yields an instance with no data.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import java.io.Serializable;

/**
 * Holds no fields. The client neither sends nor reads capabilities; the element is accepted and
 * its content ignored.
 */
public class CapabilitiesType implements Serializable {
    private static final long serialVersionUID = -1L;

}
