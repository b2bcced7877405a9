package nl.fenrilix.mpki.secureelement;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import nl.fenrilix.mpki.AlgorithmType;
import nl.fenrilix.mpki.ExtendedCertificate;
import nl.fenrilix.mpki.backendclient.BackendClientFactory;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.workflow.MissingIdentityException;
import nl.fenrilix.mpki.workflow.PinState;

import org.spongycastle.cms.CMSException;
import org.spongycastle.operator.OperatorCreationException;

/**
 * Encapsulates all different forms of secureElement implementations.
 * <p/>
 * It is good practice to verify the {@link PinState} before performing any actions with the SecureElement.
 */
public interface SecureElement {

    /**
     * This method retrieves all certificates, stored in the CertificateStore of the secureElement, and wraps them in ExtendedCertificates.
     *
     * @param password the password or pin of the secureElement
     * @return a list of ExtendedCertificate
     * @throws MissingIdentityException   thrown when the secureElement is not present (i.e., not yet initialised, or the smartCard is not present)
     * @throws IncorrectPasswordException thrown when an incorrect password/pin is given (where a password is required)
     */
    public List<ExtendedCertificate> getExtendedCertificates(char[] password) throws MissingIdentityException, IncorrectPasswordException;

    /**
     * To check if a certain alias (in normal apps a thumbprint) has a matching privateKey.
     *
     * @param alias .
     * @return if a matching privateKey was found.
     */
    boolean hasPrivateKey(String alias);

    /**
     * This method generates a PKCS#7 signature for the supplied data.
     *
     * @param data                      the data which needs to be signed.
     * @param certificateWithPrivateKey the reference to the certificate and its associated privateKey.
     * @param password                  the SmartCard's password/pin.
     * @return the signature for the supplied data.
     * @throws GeneralSecurityException   If unable to access the key in the security provider, or the signature is invalid.
     * @throws CMSException               If something goes wrong with the BC stuff
     * @throws OperatorCreationException  If something goes wrong with the BC stuff
     * @throws IOException                If something goes wrong with the BC stuff
     * @throws MissingIdentityException   if the secure element is not present or not initialized local keystore is not present
     * @throws IncorrectPasswordException if the wrong password was supplied
     */
    byte[] signPKCS7(byte[] data, CertificateWithPrivateKeyReference certificateWithPrivateKey, char[] password) throws GeneralSecurityException, CMSException, OperatorCreationException, IOException, MissingIdentityException,
            IncorrectPasswordException;

    /**
     * This method generate a signature for the supplied data, using PKCS1.
     *
     * @param data                      the data which needs to be signed.
     * @param certificateWithPrivateKey the reference to the certificate and its associated privateKey.
     * @param algorithmType             the algorithm used for the Signature.
     * @param password                  the SmartCard's password/pin.
     * @param useDefaultProvider        indicates whether a Signature of this SecureElement's provider should be used.
     * @return if the signing was successful the signature of the supplied data, otherwise null
     * @throws GeneralSecurityException   If unable to access the key in the security provider, or the signature is invalid.
     * @throws MissingIdentityException   if the secure element is not present or not initialized local keystore is not present
     * @throws IncorrectPasswordException if the wrong password was supplied
     */
    byte[] signPKCS1(byte[] data, CertificateWithPrivateKeyReference certificateWithPrivateKey, AlgorithmType algorithmType, char[] password, boolean useDefaultProvider) throws GeneralSecurityException, MissingIdentityException,
            IncorrectPasswordException;

    /**
     * This method generate a signature for the supplied data, using no padding and no hash.
     *
     * @param data                      The hash which needs to be signed.
     * @param certificateWithPrivateKey The reference to the certificate and its associated privateKey.
     * @param password                  The SmartCard's password/pin.
     * @return The signature of the supplied data.
     * @throws GeneralSecurityException   If unable to access the key in the security provider, or the signature is invalid.
     * @throws MissingIdentityException   if the secure element is not present or not initialized local keystore is not present
     * @throws IncorrectPasswordException if the wrong password was supplied
     */
    byte[] signHash(byte[] data, CertificateWithPrivateKeyReference certificateWithPrivateKey, char[] password) throws GeneralSecurityException, MissingIdentityException,
            IncorrectPasswordException;

    /**
     * This method returns the certificate associated with the supplied thumbprint.
     *
     * @param thumbprint the thumbprint used to find the relevant certificate.
     * @return if a certificate exists for the supplied thumbprint, then a certificate it returned, otherwise null.
     */
    X509Certificate getCertificate(String thumbprint);

    /**
     * This method returns the keyStore of this SecureElement.
     *
     * @param password the password used to decrypt the keyStore
     * @return the underlying keyStore.
     * @throws MissingIdentityException   Thrown if the smartCard is not present(due to KeyStoreExceptions).
     * @throws IncorrectPasswordException Thrown if password is incorrect.
     */
    KeyStore getKeyStore(char[] password) throws MissingIdentityException, IncorrectPasswordException;

    /**
     * Gets the KeyStore holding the client key and certificate to use for SSL.
     */
    public KeyStore getSSLKeyStore(CertificateWithPrivateKeyReference certificateWithPrivateKey, char[] password) throws KeyStoreException, CertificateException,
            NoSuchAlgorithmException, IOException, MissingIdentityException, IncorrectPasswordException;

    /**
     * This method returns a BackendClientFactory based on the current SecureElement implementation
     *
     * @return the BackendClientFactory for this SecureElement
     */
    BackendClientFactory getBackendClientFactory();

    /**
     * This method returns the Java Security Provider of this SecureElement.
     *
     * @return the Java Security Provider.
     * @throws MissingIdentityException Thrown if the smartCard is not present.
     */
    Provider getProvider() throws MissingIdentityException;

    /**
     * This method returns the privateKey, associated with the supplied certificate.
     *
     * @param certificate              the certificate, for which the associated privateKey should be found.
     * @param smartCardPasswordOrIndex the password or pin of the smarcard, the password used to decrypt the keyStore.
     * @return the privateKey. If no privateKey could be found, null is returned.
     * @throws IncorrectPasswordException if the wrong password was supplied
     * @throws MissingIdentityException   if the secure element is not present
     */
    PrivateKey getPrivateKey(X509Certificate certificate, char[] smartCardPasswordOrIndex) throws IncorrectPasswordException, MissingIdentityException;

    /**
     * This method returns if the supplied pin/password is correct (for this SecureElement).
     *
     * @param pin                       the secureElement's password or pin.
     * @param certificateWithPrivateKey the reference to the certificate and its associated privateKey.
     * @return if the pin is correct (for this secureElementType) then true is returned, otherwise false
     * @throws IncorrectPasswordException thrown when an incorrect password/pin is given
     * @throws MissingIdentityException   thrown when the secureElement is not present (i.e., not yet initialised, or the smartCard is not present)
     */
    public boolean isValidPin(char[] pin, CertificateWithPrivateKeyReference certificateWithPrivateKey) throws IncorrectPasswordException, MissingIdentityException;

    /**
     * This method returns the state of the pin.
     *
     * @return the state of a pin.
     * @throws MissingIdentityException thrown when the secureElement is not present (i.e., not yet initialised, or the smartCard is not present)
     */
    PinState getPinState() throws MissingIdentityException;

    /**
     * When using the smartcard as security provider then its provider needs to be set as the security provider whenever we are doing SSL stuff.
     */
    void setSSLProvider();

    /**
     * Restore the original ssl provider.
     */
    void restoreSSLProvider();
}
