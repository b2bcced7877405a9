/*
 * An empty Serializable type whose element only matters by being present or absent.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import java.io.Serializable;

/**
 * Holds no fields. An instance differs only by being present or null on CommandType: after a
 * ReadCertificate result it tells the client that the pre-enrolled certificate is active.
 */
public class ActiveCertificateCommandType implements Serializable {
    private static final long serialVersionUID = -1L;

}
