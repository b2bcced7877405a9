/*
 * Builds a BackendClient from a server configuration, a client-certificate identity with its
 * password, and a logger; construction failures surface as BackendClientException.
 */
package nl.fenrilix.mpki.backendclient;

import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServerConfiguration;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;

public interface BackendClientFactory {

    BackendClient create(ServerConfiguration serverConfiguration, CertificateWithPrivateKeyReference sslIdentity, Logger logger, char[] sslIdentityPassword) throws BackendClientException;

}
