/*
 * Exercises the app's ADSS signing path below the screens. setUp starts a SigningServer, points an
 * AdssService at it through a DomainConfiguration, and saves a new RSA soft key with a TestCa
 * certificate in EnrollmentStorageImpl under the PIN. The test then fetches the pending request
 * with that certificate, signs it with signPKCS1 and posts the signature back. The Outcome the
 * server recorded shows whether the signature verified, and tearDown stops the server so that each
 * test gets a new one.
 */
package nl.fenrilix.mpki.service.adss;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Collections;

import nl.fenrilix.mpki.AlgorithmType;
import nl.fenrilix.mpki.AndroidLogger;
import nl.fenrilix.mpki.CertificateSource;
import nl.fenrilix.mpki.CertificateType;
import nl.fenrilix.mpki.DomainConfiguration;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.SecureElementPasswordImpl;
import nl.fenrilix.mpki.ServerConfiguration;
import nl.fenrilix.mpki.enrollment.EnrollmentResult;
import nl.fenrilix.mpki.enrollment.EnrollmentStorage;
import nl.fenrilix.mpki.enrollment.EnrollmentStorageImpl;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.identity.SoftSecureElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.KeyPurposeId;
import org.spongycastle.asn1.x509.KeyUsage;

import standin.SigningServer;
import standin.SigningServer.Outcome;
import standin.TestCa;

/**
 * The app's signing engine (AdssService, a soft-key CertificateWithPrivateKeyReference, the
 * BulkSignSession) against the stand-in ADSS server, which verifies every signature it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class SigningEngineTest {

    private static final String USER = "alice";
    private static final String PIN = "1234";
    /**
     * These UTF-8 bytes are the request data that the server hands out for signing.
     */
    private static final byte[] DOCUMENT = "Contract: alice pays 10 euro".getBytes(StandardCharsets.UTF_8);

    private final Logger logger = new AndroidLogger();
    private SigningServer server;
    private AdssService adss;
    private CertificateWithPrivateKeyReference certificate;

    @Before
    public void setUp() throws Exception {
        server = new SigningServer();
        server.start();
        // The signing request server is the only server that the configuration names.
        ServerConfiguration signing = new ServerConfiguration(ServerConfiguration.Type.signingRequestServer, new URL(server.getUrl()));
        DomainConfiguration configuration = new DomainConfiguration("LOC", null, signing, null, null, null,
                null, Collections.<String, String>emptyMap(), null, null, "standin-test", "device-1");
        // As ServiceLocator builds it.
        adss = new AdssService(configuration, logger);

        // A soft key enrolled as EnrollmentStorageImpl stores it, with a certificate from the test CA
        // whose subject names more than the user's common name.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").genKeyPair();
        // The certificate allows digital signature and non-repudiation, and lists client
        // authentication as its extended key purpose.
        X509Certificate issued = TestCa.get().issue(keys.getPublic(), new X500Name("O=Fenrilix, CN=" + USER),
                KeyUsage.digitalSignature | KeyUsage.nonRepudiation, KeyPurposeId.id_kp_clientAuth);
        // A Robolectric activity supplies the private keystore directory and the context for
        // SecureElementPasswordImpl.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        File dir = activity.getDir("keystore", Context.MODE_PRIVATE);
        EnrollmentStorage storage = new EnrollmentStorageImpl(dir, new SecureElementPasswordImpl(activity),
                new File(dir, "enrollment"), logger);
        EnrollmentResult enrolled = new EnrollmentResult(keys.getPrivate(), issued, USER, CertificateType.SOFT, CertificateSource.BLUEX);
        // The key is saved under the PIN, and the signing call below must give the same PIN to use
        // it.
        storage.saveEnrollmentData(Collections.singletonList(enrolled), PIN, USER);
        // As CertificateStore builds it.
        certificate = new CertificateWithPrivateKeyReference(logger, configuration, issued,
                new SoftSecureElement(storage, logger), CertificateType.SOFT, CertificateSource.BLUEX,
                enrolled.getAlias(), issued.getSubjectDN().getName());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A PKCS#1 request whose data is signed as it comes (computeHash=false); the app's own jobs
     * sign only requests that it hashes first.
     */
    @Test
    public void pkcs1RequestWithoutComputeHashIsSignedAndVerified() throws Exception {
        String mtid = server.addRequest(USER, DOCUMENT, "as:sign?signatureFormat=pkcs1;computeHash=false", "Hash");
        // The server holds only this one request for alice, so the first entry of the list is the
        // request just added.
        SignatureRequest request = adss.getSigningRequests(certificate, PIN.toCharArray()).get(0);
        // signPKCS1 signs the request with SHA256 under the PIN, and its result is posted
        // unchanged.
        post(request, certificate.signPKCS1(request, AlgorithmType.SHA256, PIN.toCharArray(), false));
        // The server's detail serves as the assertion message, so a failed verification shows what
        // the server recorded.
        assertEquals(server.detail(mtid), Outcome.SIGNED, server.outcome(mtid));
    }

    private void post(SignatureRequest request, byte[] signature) throws Exception {
        // The signature is posted with the SRES_SC_OK status, and here the PIN goes as a String
        // rather than a char array.
        adss.createSendSignaturePostRequest(request, signature, certificate, PIN, AdssService.SRES_SC_OK);
    }
}
