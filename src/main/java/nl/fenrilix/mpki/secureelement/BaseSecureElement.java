package nl.fenrilix.mpki.secureelement;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;

import nl.fenrilix.mpki.AlgorithmType;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.workflow.MissingIdentityException;

import org.spongycastle.asn1.nist.NISTObjectIdentifiers;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.DigestInfo;
import org.spongycastle.crypto.AsymmetricBlockCipher;
import org.spongycastle.crypto.InvalidCipherTextException;
import org.spongycastle.crypto.encodings.PKCS1Encoding;
import org.spongycastle.crypto.engines.RSABlindedEngine;
import org.spongycastle.crypto.params.RSAKeyParameters;

/**
 * <p/>
 * This Abstract Class implements behaviour that is common to the various types of SecureElements.
 */
public abstract class BaseSecureElement implements SecureElement {

    /**
     * This method generate a signature for the supplied data, using PKCS1.
     *
     * @param data                      the data which needs to be signed.
     * @param certificateWithPrivateKey the reference to the certificate and its associated privateKey.
     * @param algorithmType             the algorithm used for the Signature.
     * @param password                  the SmartCard's password/pin.
     * @param useDefaultProvider        indicates whether a Signature of this SecureElement's provider should be used (true),
     *                                  or the data should be treated as a SHA-256 hash and padded and encrypted directly (false).
     * @return if the signing was successful the signature of the supplied data, otherwise null
     * @throws GeneralSecurityException   If unable to access the key in the security provider, or the signature is invalid.
     * @throws MissingIdentityException   if the secure element is not present or not initialized local keystore is not present
     * @throws IncorrectPasswordException if the wrong password was supplied
     */

    @Override
    public byte[] signPKCS1(byte[] data, CertificateWithPrivateKeyReference certificateWithPrivateKey, AlgorithmType algorithmType, char[] password, boolean useDefaultProvider) throws GeneralSecurityException, MissingIdentityException,
            IncorrectPasswordException {
        // Stays null when padding or DER encoding fails below, so those failures return null
        // instead of throwing.
        byte[] result = null;
        if (!useDefaultProvider) {
            // PKCS1Encoding used with a private key applies block type 1 padding, the form used
            // for signatures. The input must fit the key: a 2048-bit key gives 256-byte blocks and
            // accepts at most 245 input bytes.
            AsymmetricBlockCipher cipher = new PKCS1Encoding(new RSABlindedEngine());
            try {

                   // Only RSA keys are accepted here; any other key type fails the cast with
                   // ClassCastException.
                   RSAPrivateKey privateKey = (RSAPrivateKey) getPrivateKey(certificateWithPrivateKey.getCertificate(), password);

                // Only the modulus and private exponent are passed, so the engine works without
                // CRT parameters.
                cipher.init(true,new RSAKeyParameters(true, privateKey.getModulus(), privateKey.getPrivateExponent()));

// wrap the hash in a DigestInfo structure before padding
                DigestInfo digestInfo = new DigestInfo(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256), data);
                        // data is taken as a finished SHA-256 hash and its length is not checked;
                        // a 32-byte hash encodes to a 51-byte DigestInfo.
                        byte[] encoded = digestInfo.getEncoded("DER");
                        result = cipher.processBlock(encoded, 0, encoded.length);

            } catch (InvalidCipherTextException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();

            }
        } else {
            // The provider is looked up by name, so this fails with NoSuchProviderException if it
            // is not registered in Security.
            Signature signature = Signature.getInstance(algorithmType.getText(), getProvider().getName());
            signature.initSign(getPrivateKey(certificateWithPrivateKey.getCertificate(), password));
            signature.update(data);
            result = signature.sign();
        }
        return result;
    }

    /**
     * This method generate a signature for the supplied data, using no padding and no hash.
     * @param data                      The hash which needs to be signed.
     * @param certificateWithPrivateKey The reference to the certificate and its associated privateKey.
     * @param password                  The SmartCard's password/pin.
     * @return The signature of the supplied data.
     * @throws GeneralSecurityException   If unable to access the key in the security provider, or the signature is invalid.
     * @throws MissingIdentityException   if the secure element is not present or not initialized local keystore is not present
     * @throws IncorrectPasswordException if the wrong password was supplied
     */
    @Override
    public byte[] signHash(byte[] data, CertificateWithPrivateKeyReference certificateWithPrivateKey, char[] password)
            throws GeneralSecurityException, MissingIdentityException,
            IncorrectPasswordException {

        // No hashing is done here, so data must already be exactly what is to be signed.
        Signature signature = Signature.getInstance(AlgorithmType.NONE.getText(), getProvider().getName());
        signature.initSign(getPrivateKey(certificateWithPrivateKey.getCertificate(), password));
        signature.update(data);
        return signature.sign();
    }

    /**
     * Builds a fresh in-memory PKCS12 store with one entry under the fixed alias "alias": the
     * private key without a password, and a chain holding only this certificate.
     */
    @Override
    public KeyStore getSSLKeyStore(CertificateWithPrivateKeyReference certificateWithPrivateKey, char[] password) throws KeyStoreException, CertificateException,
            NoSuchAlgorithmException, IOException, MissingIdentityException, IncorrectPasswordException {

        X509Certificate certificate = certificateWithPrivateKey.getCertificate();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // load(null, null) initialises an empty store; setKeyEntry on a store that was never
        // loaded throws KeyStoreException.
        keyStore.load(null, null);

        keyStore.setKeyEntry("alias", getPrivateKey(certificate, password), null, new X509Certificate[]{certificate});
        return keyStore;
    }
}
