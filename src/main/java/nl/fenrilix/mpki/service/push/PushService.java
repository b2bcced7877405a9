/*
 * Checks, creates and removes a push-token registration; register and unregister both need a
 * certificate reference and a PIN.
 */
package nl.fenrilix.mpki.service.push;

import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;

public interface PushService
{
    boolean hasPushRegistration();

    void registerForPush(String token, CertificateWithPrivateKeyReference certificateWithPrivateKeyReference, char[] pin);

    boolean unregisterForPush(String token, CertificateWithPrivateKeyReference certificateWithPrivateKeyReference, char[] pin);
}
