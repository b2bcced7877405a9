/*
 * A software secure element that keeps keys and certificates in an EnrollmentStorage and builds
 * CMS signatures with the SpongyCastle provider. The private key, certificate list, key store, PIN
 * state and PIN checks all come from that storage. CertificateWithPrivateKeyReference calls
 * isValidPin, then setSSLProvider, then a sign method, and finally restoreSSLProvider. Here that
 * provider switch does nothing. The provider is registered JVM-wide in the constructor and again
 * on each PKCS#7 signing.
 */
package nl.fenrilix.mpki.identity;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.List;

import nl.fenrilix.mpki.ExtendedCertificate;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.backendclient.BackendClientFactory;
import nl.fenrilix.mpki.backendclient.DefaultBackendClientFactory;
import nl.fenrilix.mpki.enrollment.EnrollmentStorage;
import nl.fenrilix.mpki.secureelement.BaseSecureElement;
import nl.fenrilix.mpki.secureelement.IncorrectPasswordException;
import nl.fenrilix.mpki.workflow.MissingIdentityException;
import nl.fenrilix.mpki.workflow.PinState;

import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cms.CMSException;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.CMSSignedDataGenerator;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class SoftSecureElement extends BaseSecureElement
{
    private static final String LOG = SoftSecureElement.class.getSimpleName();
    private EnrollmentStorage enrollmentStorage;
    private final Logger logger;

    public SoftSecureElement(final EnrollmentStorage enrollmentStorage, final Logger logger)
    {
        this.enrollmentStorage = enrollmentStorage;
        this.logger = logger;

        try
        {

            // Security.addProvider returns -1 without changes when a provider with the same name
            // is already installed, so building this element more than once registers it only
            // once.
            Security.addProvider(getProvider());
        }
        catch (MissingIdentityException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This implementation always returns null as it is not supported.
     *
     * @return always {@code null}
     */
    @Override
    public X509Certificate getCertificate(String alias)
    {
        try
        {
            enrollmentStorage.getCertificate(alias);
        }
        catch (KeyStoreException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlocks and retrieves the enrolled private key
     *
     * @return the enrolled private key
     */
    @Override
    public PrivateKey getPrivateKey(final X509Certificate cert, final char[] pin) throws IncorrectPasswordException, MissingIdentityException
    {
        // Unlocking with the PIN is left to storage, which may throw the declared
        // IncorrectPasswordException.
        return enrollmentStorage.getPrivateKey(cert, pin);
    }

    @Override
    public List<ExtendedCertificate> getExtendedCertificates(final char[] pin) throws MissingIdentityException
    {
        // The PIN is not used here; the list comes straight from storage.
        return enrollmentStorage.getExtendedCertificates();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] signPKCS7(final byte[] data, CertificateWithPrivateKeyReference cert, final char[] pin)
            throws GeneralSecurityException, CMSException, OperatorCreationException, IOException, MissingIdentityException, IncorrectPasswordException
    {
        // Makes sure the provider named "SC" below is installed; a repeated registration is
        // ignored.
        Security.addProvider(getProvider());

        final X509Certificate x509Certificate = cert.getCertificate();

        // Builds an SHA-256 with RSA signer from the PIN-unlocked key, so a wrong PIN fails here
        // before any CMS structure is built.
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").setProvider("SC").build(getPrivateKey(x509Certificate, pin));
        CMSProcessableByteArray cmsData = new CMSProcessableByteArray(
                data);
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();

        // A direct signature has no signed attributes, so the signature covers the content itself.
        gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                new JcaDigestCalculatorProviderBuilder().setProvider("SC").build()).setDirectSignature(true).build(signer, x509Certificate));

        // Embeds the signer certificate so that a verifier can check the signature without looking
        // the certificate up.
        gen.addCertificate(new X509CertificateHolder(x509Certificate.getEncoded()));

        // Passing true encapsulates the data, so the output carries the content, the certificate
        // and the signature together.
        CMSSignedData signedData = gen.generate(cmsData, true);

        return signedData.getEncoded();
    }

    /**
     * Software keys need no provider switch, so the set and restore bracket around signing and
     * backend calls has no effect here.
     */
    @Override
    public void setSSLProvider()
    {
    }

    @Override
    public void restoreSSLProvider()
    {
    }

    @Override
    public PinState getPinState() throws MissingIdentityException
    {
        logger.i(LOG, "getting PinState via SoftSecureElement");
        return enrollmentStorage.getPinState();
    }

    @Override
    public Provider getProvider() throws MissingIdentityException
    {
        return new BouncyCastleProvider();
    }

    @Override
    public BackendClientFactory getBackendClientFactory()
    {
        return new DefaultBackendClientFactory();
    }

    @Override
    public KeyStore getKeyStore(char[] pin) throws MissingIdentityException, IncorrectPasswordException
    {
        // The PIN is ignored here; storage returns its key store directly.
        return enrollmentStorage.getKeyStore();
    }

    @Override
    public boolean isValidPin(final char[] pin, final CertificateWithPrivateKeyReference certificateWithPrivateKeyReference) throws IncorrectPasswordException, MissingIdentityException
    {
        // Checks the PIN against the certificate held by the reference.
        return enrollmentStorage.isValidPin(pin, certificateWithPrivateKeyReference.getCertificate());
    }

    @Override
    public boolean hasPrivateKey(String alias)
    {
        // Returns true for every alias, so the private-key check in InMemoryPinCache never clears
        // a cached PIN for certificates on this element.
        return true;
    }

}
