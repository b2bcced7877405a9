// Stand-in: the test CA of the stand-in servers (enrollment, signing, push, message), which can't be had here.
package standin;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x500.style.IETFUtils;
import org.spongycastle.asn1.x509.BasicConstraints;
import org.spongycastle.asn1.x509.ExtendedKeyUsage;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.asn1.x509.GeneralNames;
import org.spongycastle.asn1.x509.KeyPurposeId;
import org.spongycastle.asn1.x509.KeyUsage;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.spongycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.spongycastle.pkcs.PKCS10CertificationRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One test CA per JVM, made when first needed. It issues TLS server certificates for localhost and
 * end-entity certificates from PKCS#10 requests. When it is made it writes a PKCS12 trust store
 * holding only the CA certificate and points the javax.net.ssl.trustStore system properties at it,
 * so clients using the platform default trust (SSLContext "TLS" init(null, null, null)) trust it.
 */
public final class TestCa {

    /** Password of the trust store and of the server key stores this class hands out. */
    public static final String PASSWORD = "changeit";

    private static final long DAY = 24L * 60 * 60 * 1000;
    /** System property naming the file that holds the CA's key and certificate. */
    private static final String SAVED_CA = "standin.ca.keystore";
    private static TestCa instance;

    private final KeyPair caKeys;
    private final X509Certificate caCertificate;
    private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());
    private final Map<String, List<X509Certificate>> issued = new HashMap<>();

    /**
     * Returns the CA of this JVM, making it (and setting the trust store properties) on first use.
     */
    public static synchronized TestCa get() {
        if (instance == null) {
            try {
                instance = new TestCa();
            } catch (Exception e) {
                throw new IllegalStateException("cannot make the test CA", e);
            }
        }
        return instance;
    }

    private TestCa() throws Exception {
        // Robolectric loads this class once per sandbox; all of them share the JVM's trust store
        // settings, so a later instance takes over the CA that the first one saved.
        String saved = System.getProperty(SAVED_CA);
        if (saved != null) {
            KeyStore ca = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(saved)) {
                ca.load(in, PASSWORD.toCharArray());
            }
            caCertificate = (X509Certificate) ca.getCertificate("ca");
            caKeys = new KeyPair(caCertificate.getPublicKey(), (PrivateKey) ca.getKey("ca", PASSWORD.toCharArray()));
            return;
        }
        caKeys = newRsaKeyPair();
        X500Name name = new X500Name("CN=Stand-in Test CA,O=Stand-in");
        JcaX509ExtensionUtils utils = new JcaX509ExtensionUtils();
        X509v3CertificateBuilder builder = builder(name, caKeys.getPublic())
                .addExtension(Extension.basicConstraints, true, new BasicConstraints(true))
                .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign))
                .addExtension(Extension.subjectKeyIdentifier, false, utils.createSubjectKeyIdentifier(caKeys.getPublic()));
        caCertificate = sign(builder);

        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("standin-ca", caCertificate);
        File trustStore = save(ts, "standin-ca");
        KeyStore ca = KeyStore.getInstance("PKCS12");
        ca.load(null, null);
        ca.setKeyEntry("ca", caKeys.getPrivate(), PASSWORD.toCharArray(), new Certificate[]{caCertificate});
        System.setProperty(SAVED_CA, save(ca, "standin-ca-key").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private static File save(KeyStore store, String name) throws Exception {
        File file = File.createTempFile(name, ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, PASSWORD.toCharArray());
        }
        return file;
    }

    /** The CA certificate (trust anchor of all stand-ins). */
    public X509Certificate getCertificate() {
        return caCertificate;
    }

    /**
     * A PKCS12 key store (password {@link #PASSWORD}) with one key entry "server": a fresh key and a
     * certificate for CN=localhost with SAN DNS localhost and IP 127.0.0.1, followed by the CA.
     */
    public KeyStore newServerKeyStore() throws Exception {
        KeyPair keys = newRsaKeyPair();
        GeneralNames san = new GeneralNames(new GeneralName[]{
                new GeneralName(GeneralName.dNSName, "localhost"),
                new GeneralName(GeneralName.iPAddress, "127.0.0.1")});
        X509v3CertificateBuilder builder = endEntity(new X500Name("CN=localhost"), keys.getPublic())
                .addExtension(Extension.subjectAlternativeName, false, san)
                .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment))
                .addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_serverAuth));
        X509Certificate cert = sign(builder);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("server", keys.getPrivate(), PASSWORD.toCharArray(), new Certificate[]{cert, caCertificate});
        return ks;
    }

    /**
     * Verifies the signature of a PKCS#10 request and issues a certificate for its key.
     *
     * @param csr      the request
     * @param subject  the subject to put in the certificate (the request's own subject is not used)
     * @param keyUsage KeyUsage bits (e.g. KeyUsage.digitalSignature | KeyUsage.nonRepudiation), 0 for none
     * @param eku      extended key usage, or null for none
     */
    public X509Certificate issue(PKCS10CertificationRequest csr, X500Name subject, int keyUsage, KeyPurposeId eku) throws Exception {
        if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getSubjectPublicKeyInfo()))) {
            throw new IllegalArgumentException("PKCS#10 signature invalid");
        }
        return issue(new JcaPEMKeyConverter().getPublicKey(csr.getSubjectPublicKeyInfo()), subject, keyUsage, eku);
    }

    /**
     * Issues a certificate for a public key (no request), e.g. for a PKCS#12 file made by a stand-in.
     *
     * @param keyUsage KeyUsage bits, 0 for none
     * @param eku      extended key usage, or null for none
     */
    public synchronized X509Certificate issue(PublicKey key, X500Name subject, int keyUsage, KeyPurposeId eku) throws Exception {
        X509v3CertificateBuilder builder = endEntity(subject, key);
        if (keyUsage != 0) {
            builder.addExtension(Extension.keyUsage, true, new KeyUsage(keyUsage));
        }
        if (eku != null) {
            builder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(eku));
        }
        X509Certificate certificate = sign(builder);
        String cn = IETFUtils.valueToString(subject.getRDNs(BCStyle.CN)[0].getFirst().getValue());
        issued.computeIfAbsent(cn, name -> new ArrayList<>()).add(certificate);
        return certificate;
    }

    /** The end-entity certificates this CA issued to the common name, oldest first. */
    public synchronized List<X509Certificate> issuedTo(String cn) {
        return new ArrayList<>(issued.getOrDefault(cn, new ArrayList<>()));
    }

    private X509v3CertificateBuilder endEntity(X500Name subject, PublicKey key) throws Exception {
        return endEntity(subject, SubjectPublicKeyInfo.getInstance(key.getEncoded()));
    }

    private X509v3CertificateBuilder endEntity(X500Name subject, SubjectPublicKeyInfo key) throws Exception {
        JcaX509ExtensionUtils utils = new JcaX509ExtensionUtils();
        return new X509v3CertificateBuilder(X500Name.getInstance(caCertificate.getSubjectX500Principal().getEncoded()),
                BigInteger.valueOf(serial.incrementAndGet()), new Date(System.currentTimeMillis() - DAY),
                new Date(System.currentTimeMillis() + 365 * DAY), subject, key)
                .addExtension(Extension.basicConstraints, true, new BasicConstraints(false))
                .addExtension(Extension.authorityKeyIdentifier, false, utils.createAuthorityKeyIdentifier(caCertificate))
                .addExtension(Extension.subjectKeyIdentifier, false, utils.createSubjectKeyIdentifier(key));
    }

    private X509v3CertificateBuilder builder(X500Name name, PublicKey key) {
        return new X509v3CertificateBuilder(name, BigInteger.valueOf(serial.incrementAndGet()),
                new Date(System.currentTimeMillis() - DAY), new Date(System.currentTimeMillis() + 3650 * DAY),
                name, SubjectPublicKeyInfo.getInstance(key.getEncoded()));
    }

    private X509Certificate sign(X509v3CertificateBuilder builder) throws Exception {
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate());
        return new JcaX509CertificateConverter().getCertificate(builder.build(signer));
    }

    private static KeyPair newRsaKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }
}
