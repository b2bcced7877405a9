/*
 * A JCA provider whose only service entry maps the key store type PKCS12 to a spongycastle
 * implementation class.
 */
package nl.fenrilix.mpki.securityprovider;

import java.security.Provider;

/**
 * Security provider registered under the name "AET". It serves the PKCS#12 key store that the
 * keychain import reads, handing on to spongycastle's PKCS#12 key store.
 */
public class AETProvider extends Provider {
    private static final long serialVersionUID = -1L;

    /**
     * Creates the provider with its PKCS12 key store service.
     */
    public AETProvider() {
        super("AET", "1.0", "AET PKCS#12 key store provider");
        // The class is given as a string, so a wrong name surfaces only when a PKCS12 key store is
        // requested, not when the provider is built.
        put("KeyStore.PKCS12", "org.spongycastle.jcajce.provider.keystore.pkcs12.PKCS12KeyStoreSpi$BCPKCS12KeyStore");
    }
}
