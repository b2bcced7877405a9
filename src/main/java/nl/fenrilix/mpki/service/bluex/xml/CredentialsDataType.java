/*
 * An empty Serializable base type whose subclass adds the one attribute, so the base itself
 * carries no data.
 */
package nl.fenrilix.mpki.service.bluex.xml;

import java.io.Serializable;

/**
 * Credentials for a token command. Holds no fields, because the client ignores the credentials the
 * server sends; {@link CredentialsExtendedDataType} adds the Type attribute.
 */
public class CredentialsDataType implements Serializable {
    private static final long serialVersionUID = -1L;

}
