package nl.fenrilix.mpki.service.adss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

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
import nl.fenrilix.mpki.identity.SigningException;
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
    private static final byte[] DOCUMENT = "Contract: alice pays 10 euro".getBytes(StandardCharsets.UTF_8);

    private final Logger logger = new AndroidLogger();
    private SigningServer server;
    private AdssService adss;
    private CertificateWithPrivateKeyReference certificate;

    @Before
    public void setUp() throws Exception {
        server = new SigningServer();
        server.start();
        ServerConfiguration signing = new ServerConfiguration(ServerConfiguration.Type.signingRequestServer, new URL(server.getUrl()));
        DomainConfiguration configuration = new DomainConfiguration("LOC", null, signing, null, null, null,
                null, Collections.<String, String>emptyMap(), null, null, "standin-test", "device-1");
        // As ServiceLocator builds it.
        adss = new AdssService(configuration, logger);

        // A soft key enrolled as EnrollmentStorageImpl stores it, with a certificate from the test CA.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").genKeyPair();
        X509Certificate issued = TestCa.get().issue(keys.getPublic(), new X500Name("CN=" + USER),
                KeyUsage.digitalSignature | KeyUsage.nonRepudiation, KeyPurposeId.id_kp_clientAuth);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        File dir = activity.getDir("keystore", Context.MODE_PRIVATE);
        EnrollmentStorage storage = new EnrollmentStorageImpl(dir, new SecureElementPasswordImpl(activity),
                new File(dir, "enrollment"), logger);
        EnrollmentResult enrolled = new EnrollmentResult(keys.getPrivate(), issued, USER, CertificateType.SOFT, CertificateSource.BLUEX);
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

    @Test
    public void pkcs1RequestsAreSignedAndVerified() throws Exception {
        String hashed = server.addRequest(USER, DOCUMENT, "as:sign?signatureFormat=pkcs1;hashAlgorithm=sha256;computeHash=true", "Contract");
        String prehashed = server.addRequest(USER, DOCUMENT, "as:sign?signatureFormat=pkcs1;computeHash=false", "Hash");

        List<SignatureRequest> requests = adss.getSigningRequests(certificate, PIN.toCharArray());
        assertEquals(2, requests.size());
        SignatureRequest first = requests.get(0);
        assertEquals(hashed, first.getServerTransactionID());
        assertEquals("Contract", first.getDisplayData());
        post(first, certificate.signPKCS1(first, AlgorithmType.SHA256, PIN.toCharArray(), true));
        SignatureRequest second = requests.get(1);
        post(second, certificate.signPKCS1(second, AlgorithmType.SHA256, PIN.toCharArray(), false));

        assertEquals(server.detail(hashed), Outcome.SIGNED, server.outcome(hashed));
        assertEquals(server.detail(prehashed), Outcome.SIGNED, server.outcome(prehashed));
        assertTrue(server.pending(USER).isEmpty());
    }

    @Test
    public void pkcs7RequestIsSignedAndVerified() throws Exception {
        String mtid = server.addRequest(USER, DOCUMENT, "as:sign?signatureFormat=pkcs7", "Contract");
        SignatureRequest request = adss.getSigningRequests(certificate, PIN.toCharArray()).get(0);
        post(request, certificate.signPKCS7(request, PIN.toCharArray()));
        assertEquals(server.detail(mtid), Outcome.SIGNED, server.outcome(mtid));
    }

    @Test
    public void wrongSignatureIsRefusedAndRejectIsRecorded() throws Exception {
        String forged = server.addRequest(USER, DOCUMENT, "as:sign?signatureFormat=pkcs1", "Forged");
        String rejected = server.addRequest(USER, DOCUMENT, "as:authenticate", "Log in");
        List<SignatureRequest> requests = adss.getSigningRequests(certificate, PIN.toCharArray());
        SignatureRequest other = new SignatureRequest();
        other.setSignData(Base64.getEncoder().encodeToString("other".getBytes(StandardCharsets.UTF_8)));
        try {
            post(requests.get(0), certificate.signPKCS1(other, AlgorithmType.SHA256, PIN.toCharArray(), true));
            fail("the server accepted a signature over other data");
        } catch (SigningException expected) {
            assertEquals(Outcome.FAILED, server.outcome(forged));
        }
        adss.createSendSignaturePostRequest(requests.get(1), null, certificate, PIN, AdssService.SRES_SC_USER_CANCEL);
        assertEquals(Outcome.REJECTED, server.outcome(rejected));
    }

    @Test
    public void authenticationRequestIsSignedAndVerified() throws Exception {
        String mtid = server.addRequest(USER, DOCUMENT, "as:authenticate", "Log in");
        SignatureRequest request = adss.getSigningRequests(certificate, PIN.toCharArray()).get(0);
        post(request, certificate.signHash(request, PIN.toCharArray()));
        assertEquals(server.detail(mtid), Outcome.SIGNED, server.outcome(mtid));
    }

    @Test
    public void bulkSessionSignsEveryDocumentAndEnds() throws Exception {
        String start = server.addBulkRequest(USER, "as:bulksignstart?signatureFormat=pkcs1;hashAlgorithm=sha256", "Batch",
                Arrays.asList(DOCUMENT, "second".getBytes(StandardCharsets.UTF_8)));
        SignatureRequest request = adss.getSigningRequests(certificate, PIN.toCharArray()).get(0);
        // What BulkSignStart does: post the session id, then let the session poll.
        byte[] sessionId = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
        adss.createSendSignaturePostRequest(request, sessionId, certificate, PIN, AdssService.SRES_SC_OK,
                Base64.getEncoder().encodeToString(certificate.getCertificate().getEncoded()));
        BulkSignSession session = new BulkSignSession(PIN, certificate, certificate, adss,
                Base64.getEncoder().encodeToString(sessionId), BulkSignSession.SignatureType.PKCS1,
                AlgorithmType.SHA256, true, logger);
        for (int i = 0; i < 100 && session.getSessionState() != BulkSignSession.SessionState.CLOSED; i++) {
            Thread.sleep(100);
        }
        assertEquals(server.detail(start), Outcome.SIGNED, server.outcome(start));
        assertTrue(server.pending(USER).isEmpty());
    }

    private void post(SignatureRequest request, byte[] signature) throws Exception {
        adss.createSendSignaturePostRequest(request, signature, certificate, PIN, AdssService.SRES_SC_OK);
    }
}
