package nl.fenrilix.mpki.secureelement;

import android.app.Activity;

import com.obvilin.android.client.javaprovider.AETProvider;
import com.obvilin.android.client.javaprovider.InvalidOrMissingConfigurationException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.crypto.BadPaddingException;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.CertificateSource;
import nl.fenrilix.mpki.CertificateType;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.ExtendedCertificate;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.backendclient.BackendClientFactory;
import nl.fenrilix.mpki.backendclient.DefaultBackendClientFactory;
import nl.fenrilix.mpki.enrollment.CertificateMetadata;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.util.CertificateHelper;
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
import org.spongycastle.operator.DigestCalculatorProvider;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Implementation of the SecureElement interface for the Smartcard.
 */
public class SmartCardSecureElement extends BaseSecureElement {

    private static final String LOG = SmartCardSecureElement.class.getSimpleName();

    // smartcard specific fields.
    private static final String UID = "UID";
    private static final String STATEMENT = "STATEMENT";
    private static final String AET_LEGAL_STATEMENT = "I am A.E.T. Europe B.V. SafeSign or BlueX approved software.";

    private static final String CONCENTID_SAFESING_IDENTITY = "1d05fa2217cdff275a82429bdc22b98bf8aa92ee4500a748015af259b53468ba";

    public static final String SMARTCARD_KEYSTORE_NAME = "RecoveryKeyStore";

    private final Logger logger;

    /**
     * Captured at construction, so restoreSSLProvider can reinsert this instance after
     * setSSLProvider has removed it from Security.
     */
    private final Provider androidOpenSSLProvider = Security.getProvider("AndroidOpenSSL");

    private Provider provider;

    /**
     * Constructor.
     *
     * @param logger An instance of {@link Logger}
     * @throws MissingIdentityException if the secure element is not present or not initialized local keystore is not present
     * @throws  AETException AETException
     */
    public SmartCardSecureElement(Activity activity, Logger logger) throws MissingIdentityException, AETException {
        this.logger = logger;

        // The configuration exception is caught before the generic one, so it maps to a
        // configuration error code. Any other failure while creating the provider is reported as
        // an absent card.
        try {
            Properties props = new Properties();
            // The provider receives its identity and statement as properties under these keys.
            props.setProperty(UID, CONCENTID_SAFESING_IDENTITY);
            props.setProperty(STATEMENT, AET_LEGAL_STATEMENT);
            provider = AETProvider.getInstance(props, activity.getApplicationContext());
        } catch (InvalidOrMissingConfigurationException e) {
            logger.e(LOG, "unable to instantiate the AETProvider due to an InvalidOrMissingConfigurationException", e);
            throw new AETException(ErrorCode.AET_ERROR_SMARTCARD_INVALID_SAFESIGN_CONFIGURATION);
        } catch (Exception e) {
            logger.e(LOG, "Exception occurred instantiating the AETProvider...", e);
            throw new MissingIdentityException("Smartcard not connected");
        }
    }

    @Override
    public byte[] signPKCS7(byte[] data, CertificateWithPrivateKeyReference certificateWithPrivateKey, char[] smartCardPasswordOrIndex) throws GeneralSecurityException, CMSException, OperatorCreationException, IOException,
            MissingIdentityException,
            IncorrectPasswordException {

        // The card provider becomes the first Security provider for the signing below, and is
        // removed again after generation.
        setSSLProvider();

        X509Certificate certificate = certificateWithPrivateKey.getCertificate();
        ContentSigner contentSigner = new JcaContentSignerBuilder("SHA256withRSA").setProvider(provider).build
                (getPrivateKey(certificate, smartCardPasswordOrIndex));

        // the actual data to be signed need to be wrapped in a CMSTypedData Object.
        CMSProcessableByteArray cmsProcessable = new CMSProcessableByteArray(data);

        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        // A BouncyCastleProvider instance is passed directly, so the digest lookup does not depend
        // on the provider order changed by setSSLProvider.
        DigestCalculatorProvider digestProvider = new JcaDigestCalculatorProviderBuilder().setProvider(new BouncyCastleProvider()).build();
        // Direct signature: no signed attributes are added, so the RSA signature covers the
        // content digest alone.
        gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(digestProvider).setDirectSignature(true).build(contentSigner, certificate));

        // The signer certificate is embedded so a verifier can take it from the CMS structure.
        gen.addCertificate(new X509CertificateHolder(certificate.getEncoded()));

        // true embeds the data in the output, giving attached rather than detached signed data.
        boolean encapsulate = true;
        CMSSignedData cms = gen.generate(cmsProcessable, encapsulate);
        restoreSSLProvider();

        return cms.getEncoded();
    }

    @Override
    public List<ExtendedCertificate> getExtendedCertificates(char[] smartCardPasswordOrIndex) throws MissingIdentityException, IncorrectPasswordException {
        try {
            // restoreSSLProvider runs in finally, so the provider order is reset even when loading
            // throws.
            setSSLProvider();
            return getExtendedCertificatesFromSmartcard(smartCardPasswordOrIndex);
        } finally {
            restoreSSLProvider();
        }
    }

    /**
     * Before calling this method the correct security provider needs to be set.
     *
     * @param smartCardPasswordOrIndex smartcard password or index.
     * @return list of the extendedCertificates
     * @throws MissingIdentityException if the secure element is not present or not initialized local keystore is not present
     * @throws IncorrectPasswordException if the wrong password was supplied
     * @see #setSSLProvider() setSSLProvider
     */
    private List<ExtendedCertificate> getExtendedCertificatesFromSmartcard(char[] smartCardPasswordOrIndex) throws MissingIdentityException, IncorrectPasswordException {
        List<ExtendedCertificate> result = new ArrayList<>();
        logger.d(LOG, "executing getExtendedCertificates for smartCard");
        try {
            KeyStore keyStore = getKeyStore(smartCardPasswordOrIndex);
            Enumeration<String> aliases = keyStore.aliases();

            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();

                // Only X.509 entries are reported; other certificate types and aliases without a
                // certificate are skipped.
                if (keyStore.getCertificate(alias) instanceof X509Certificate) {
                    X509Certificate x509certificate = (X509Certificate) keyStore.getCertificate(alias);
                    logger.d(LOG, "found certificate " + x509certificate.getSubjectDN().getName() + " adding it to the result");
                    if (x509certificate != null) {
                        String thumbprint = CertificateHelper.generateCertificateHash(x509certificate);
                        String subjectName = x509certificate.getSubjectDN().getName();
                        String x509string = CertificateHelper.getBase64EncodedCertificate(x509certificate);

                        // Every certificate read from the card is tagged with SMARTCARD as its
                        // source and as not pre-enrolled.
                        ExtendedCertificate extCert = new ExtendedCertificate(x509certificate,
                                new CertificateMetadata(thumbprint, CertificateType.SMART_NOT_PRE_ENROLLED, CertificateSource.SMARTCARD, subjectName, x509string));
                        result.add(extCert);
                    }
                }
            }

        } catch (KeyStoreException e) {
            // A keystore failure while reading aliases or certificates is reported as a wrong pin.
            throw new IncorrectPasswordException();
        }
        return result;
    }

    @Override
    public PrivateKey getPrivateKey(X509Certificate certificate, char[] smartCardPasswordOrIndex) throws IncorrectPasswordException, MissingIdentityException {
        KeyStore keyStore = getKeyStore(smartCardPasswordOrIndex);
        PrivateKey privateKey = null;

        try {
            // Returns the private key entry of the given certificate; a store without one gives
            // null.
            for (Enumeration<String> e = keyStore.aliases(); e.hasMoreElements(); ) {
                final String alias = e.nextElement();
                if (keyStore.isKeyEntry(alias) && certificate.equals(keyStore.getCertificate(alias))) {
                    // No protection parameter is passed here; the pin was already given when the
                    // store was loaded.
                    KeyStore.Entry entry = keyStore.getEntry(alias, null);

                    if (entry instanceof KeyStore.PrivateKeyEntry) {
                        privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
                        break;
                    }
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // Catch order matters: these two become MissingIdentityException, while anything else,
            // such as UnrecoverableEntryException, is reported as a wrong pin.
            throw new MissingIdentityException("Cannot retrieve private key for certificate", e);
        } catch (Exception e) {
            logger.e(LOG, "Exception occurred retrieving the privateKey from the smartCard, throwing IncorrectPasswordException", e);
            throw new IncorrectPasswordException();
        }

        return privateKey;
    }

    /**
     * This method returns the state of the pin, based on the retry pin count of the AETProvider.
     * <p/>
     * -1 : the state cannot be determined, a MissingIdentityException is thrown
     * 0 : pin is blocked
     * 1 : last chance
     * For all other values the pin is returned as correct.
     *
     * @return state of the pin.
     * @throws MissingIdentityException if the smartcard is not connected or the pin state cannot be determined
     */
    @Override
    public PinState getPinState() throws MissingIdentityException {

        // Retry count mapping: 3 gives CORRECT, 1 gives LAST_ATTEMPT and 0 gives BLOCKED. -1
        // throws, and any other value, including other negatives, gives CORRECT.
        int pinTries = ((AETProvider) getProvider()).getRetryPinCount();

        // This means there is an issue with the AETProvider library for SafeSign.
        if (pinTries == -1) {
            logger.d(LOG, "SafeSign is returning -1 for pinTries, meaning there is an issues with the AETProvider library for SafeSign");
            throw new MissingIdentityException("Unable to determine the pinstate of the smartcard");
        } else if (pinTries == 0) {
            return PinState.BLOCKED;
        } else if (pinTries == 1) {
            return PinState.LAST_ATTEMPT;
        } else {
            return PinState.CORRECT;
        }
    }

    @Override
    public KeyStore getSSLKeyStore(CertificateWithPrivateKeyReference certificateWithPrivateKey, char[] password) throws KeyStoreException,
            CertificateException,
            NoSuchAlgorithmException, IOException, MissingIdentityException, IncorrectPasswordException {
        // Returns the card keystore itself rather than a PKCS12 copy; the
        // certificateWithPrivateKey argument is not used.
        return getKeyStore(password);
    }

    /**
     * This method returns the {@link KeyStore} object when the Password is valid.
     *
     * @param password (smartCard): the pin code of the smartcard which is set on the the smartCard.
     * @return the KeyStore.
     * @throws MissingIdentityException target smartCard not present.
     * @throws IncorrectPasswordException thrown when wrong password is input.
     */
    @Override
    public KeyStore getKeyStore(char[] password) throws MissingIdentityException, IncorrectPasswordException {
        try {
            return loadKeyStore(password);
        } catch (IncorrectPasswordException e) {
            // an incorrect pin is passed on to the caller as is
            throw e;
        }
    }

    /**
     * This method returns a reference to the KeyStore.
     *
     * @param password the pin code of the smartcard which is set on the smartCard.
     * @return the KeyStore of the smartCard
     * @throws IncorrectPasswordException thrown when wrong password is input.
     * @throws MissingIdentityException   SmartCard not present exception.
     */
    private KeyStore loadKeyStore(char[] password) throws IncorrectPasswordException, MissingIdentityException {
        KeyStore keyStore;

        try {
            // The keystore type is looked up only in this element's provider, so a provider
            // missing from Security shows up as NoSuchProviderException.
            keyStore = KeyStore.getInstance(SMARTCARD_KEYSTORE_NAME, getProvider().getName());
            keyStore.load(null, password);

            if (password != null) {
                keyStore.load(null, password);
            } else {
                keyStore.load(null, null);
            }
        } catch (MissingIdentityException exception) {
            // Rethrown as is, ahead of the generic catch, so it is not wrapped in a
            // RuntimeException.
            throw exception;
        } catch (IOException exception) {
            // A wrong pin surfaces as an IOException whose cause is UnrecoverableKeyException or
            // BadPaddingException. Any other cause is treated as an unavailable card.
            if (exception.getCause() instanceof UnrecoverableKeyException) {
                throw new IncorrectPasswordException();
            } else if (exception.getCause() instanceof BadPaddingException) {
                throw new IncorrectPasswordException();
            } else {
                throw new MissingIdentityException("Unable to load the keyStore");
            }
        } catch (NoSuchProviderException e) {
            throw new MissingIdentityException("smartCard not present");
        } catch (Exception exception) {
            // Any remaining failure, such as KeyStoreException or a runtime error, is rethrown
            // unchecked.
            throw new RuntimeException(exception);
        }
        return keyStore;
    }

    @Override
    public Provider getProvider() throws MissingIdentityException {
        // A null provider is reported as an absent card rather than as a NullPointerException.
        if (provider == null) {
            throw new MissingIdentityException("Smartcard not connected");
        }
        return provider;
    }

    /**
     * smartCard SecureElement uses the DefaultBackendClientFactory.
     */
    @Override
    public BackendClientFactory getBackendClientFactory() {
        // A new factory is created on every call.
        return new DefaultBackendClientFactory();
    }

    /**
	 * Makes the smartcard provider the primary security provider, removing the AndroidOpenSSL and SC providers.
	 */
    @Override
    public void setSSLProvider() {
        // AndroidOpenSSL and SC are removed first, and the card provider goes in at position 1.
        // This makes it the first choice for lookups that name no provider.
        Security.removeProvider("AndroidOpenSSL");
        Security.removeProvider("SC");
        Security.insertProviderAt(provider, 1);
    }

    /**
	 * Removes the smartcard provider and restores the AndroidOpenSSL provider as the primary security provider.
	 */
    @Override
    public void restoreSSLProvider() {
        // Removal by name is needed before the next setSSLProvider, because insertProviderAt
        // ignores a provider that is already installed and returns -1.
        Security.removeProvider(provider.getName());
        Security.insertProviderAt(androidOpenSSLProvider, 1);
    }

    /**
     * The pin is not validated for the smartcard.
     * @return True
     */
    @Override
    public boolean isValidPin(char[] smartCardPasswordOrIndex,CertificateWithPrivateKeyReference certificateWithPrivateKey) throws IncorrectPasswordException,
            MissingIdentityException {
        return true;
    }

    @Override
    public boolean hasPrivateKey(String thumbprint){
        return false;
    }

    @Override
    public X509Certificate getCertificate(String thumbprint){
        return null;
    }
}
