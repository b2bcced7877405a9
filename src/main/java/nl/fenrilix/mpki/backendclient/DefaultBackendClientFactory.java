/*
 * Factory that builds a new DefaultBackendClient on each call and passes every argument straight
 * through.
 */
package nl.fenrilix.mpki.backendclient;

import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServerConfiguration;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;

public class DefaultBackendClientFactory implements BackendClientFactory {

    /** {@inheritDoc} */
    @Override
    public BackendClient create(ServerConfiguration serverConfiguration, CertificateWithPrivateKeyReference sslIdentity, Logger logger, char[] sslIdentityPassword) throws BackendClientException {
        // Each call builds a new client and therefore a new SSLContext; constructor failures
        // propagate as BackendClientException.
        return new DefaultBackendClient(serverConfiguration, sslIdentity, logger, sslIdentityPassword);
    }
}
