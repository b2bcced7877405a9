package nl.fenrilix.mpki.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.fenrilix.mpki.AndroidLogger;
import nl.fenrilix.mpki.CertificateSource;
import nl.fenrilix.mpki.CertificateType;
import nl.fenrilix.mpki.DomainConfiguration;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ProgressIndicator;
import nl.fenrilix.mpki.SecureElementPasswordImpl;
import nl.fenrilix.mpki.ServerConfiguration;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.identity.CertificateWithPrivateKeyReference;
import nl.fenrilix.mpki.identity.SoftSecureElement;
import nl.fenrilix.mpki.workflow.AsyncMethod;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.method.DetermineEnrollmentType;
import nl.fenrilix.mpki.workflow.method.HandleRenewal;
import nl.fenrilix.mpki.workflow.method.HandleRenewalPassword;
import nl.fenrilix.mpki.workflow.method.HandleSignRenewal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.EnrollmentServer;

/**
 * The project's enrollment engine (EnrollmentServiceImpl with BlueXClient/BlueXProtocol over
 * DefaultBackendClient) against the stand-in BlueX enrollment server, built as Domain builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentEngineTest {

    private static final String PIN = "123456";

    private EnrollmentServer server;
    private EnrollmentStorageImpl storage;
    private EnrollmentServiceImpl service;
    private ServiceLocator serviceLocator;

    @Before
    public void setUp() throws Exception {
        server = new EnrollmentServer();
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Logger logger = new AndroidLogger();
        File directory = activity.getDir("keystore", Context.MODE_PRIVATE);
        storage = new EnrollmentStorageImpl(directory, new SecureElementPasswordImpl(activity),
                new File(directory, "enrollmentstorage.tmp"), logger);
        DomainConfiguration configuration = new DomainConfiguration("LOC", null, null,
                new ServerConfiguration(ServerConfiguration.Type.enrollmentServer, new URL(server.getUrl())),
                null, null, null, new HashMap<String, String>(), null, null, null, null);
        service = new EnrollmentServiceImpl(configuration, logger, new File(directory, "keypaircache.tmp"),
                new NoProgress(), storage);
        serviceLocator = new ServiceLocator(null, logger, storage, configuration, service, null, null, null, null,
                new NoProgress());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void softEnrollmentStoresCertificatesUnderThePin() throws Exception {
        server.register("alice", "otp-1");

        EnrollmentStartResult start = service.performStartRequest("alice", "otp-1");
        service.continueSoftEnrollment("alice", null, null, PIN, start.getCommands());

        List<X509Certificate> issued = server.issuedCertificates("alice");
        assertEquals(2, issued.size());
        assertEquals("alice", storage.retrieveEnrollmentData().getUsername());
        List<CertificateMetadata> stored = storage.retrieveEnrollmentData().getCertificateInfoList();
        assertEquals(2, stored.size());
        for (CertificateMetadata metadata : stored) {
            X509Certificate certificate = storage.getCertificate(metadata.getAlias());
            assertTrue(issued.contains(certificate));
            assertTrue(storage.isValidPin(PIN.toCharArray(), certificate));
            assertNotNull(storage.getPrivateKey(certificate, PIN.toCharArray()));
        }
    }

    @Test
    public void wrongCodeGivesTheCredentialsError() {
        server.register("bob", "otp-2");
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("userName", "bob");
        arguments.put("oneTimePassword", "wrong");

        assertEquals("ERROR_CREDENTIALS", run(new DetermineEnrollmentType(serviceLocator), arguments).getOutcome());
    }

    @Test
    public void renewalReplacesTheCertificates() throws Exception {
        server.register("carol", "otp-3");
        service.continueSoftEnrollment("carol", null, null, PIN, service.performStartRequest("carol", "otp-3").getCommands());
        List<X509Certificate> first = server.issuedCertificates("carol");
        server.register("carol", "otp-4");

        EnrollmentStartResult start = service.performStartRequest("carol", "otp-4");
        X509Certificate signer = first.get(1);
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("pin", PIN);
        arguments.put("userName", "carol");
        arguments.put("session", start.getSessionId());
        arguments.put("commandId", start.getCommands().get(0).getId());
        arguments.put("renewalText", start.getCommands().get(0).getSignRenewal().getRenewalText());
        arguments.put("certificate", new CertificateWithPrivateKeyReference(new AndroidLogger(), null, signer,
                new SoftSecureElement(storage, new AndroidLogger()), CertificateType.SOFT, CertificateSource.BLUEX,
                storage.retrieveEnrollmentData().getCertificateInfoList().get(1).getAlias(), "carol"));
        MethodResult signed = run(new HandleSignRenewal(serviceLocator), arguments);
        assertEquals("RENEWALPASSWORD", signed.getOutcome());
        arguments.put("commandId", signed.getResult("commandId"));
        arguments.put("renewalPassword", "renew-pass");
        MethodResult password = run(new HandleRenewalPassword(serviceLocator), arguments);
        assertEquals("HANDLERENEWAL", password.getOutcome());
        arguments.put("sessionId", start.getSessionId());
        arguments.put("commands", password.getResult("commands"));
        assertEquals("OK", run(new HandleRenewal(serviceLocator), arguments).getOutcome());

        assertEquals("renew-pass", server.renewalPassphrase("carol"));
        List<X509Certificate> renewed = server.issuedCertificates("carol").subList(2, 4);
        List<CertificateMetadata> stored = storage.retrieveEnrollmentData().getCertificateInfoList();
        assertEquals(2, stored.size());
        for (CertificateMetadata metadata : stored) {
            assertTrue(renewed.contains(storage.getCertificate(metadata.getAlias())));
        }
    }

    private static MethodResult run(AsyncMethod method, Map<String, Object> arguments) {
        final MethodResult[] result = new MethodResult[1];
        method.executeAsynchronous(arguments, new MethodResultHandler() {
            @Override
            public void ready(MethodResult methodResult) {
                result[0] = methodResult;
            }
        });
        return result[0];
    }

    /** Shows nothing. */
    private static class NoProgress implements ProgressIndicator {
        @Override public void start() { }
        @Override public void dismiss() { }
        @Override public void update(String string) { }
        @Override public void updateEnrollmentStart() { }
        @Override public void updateEnrollmentCommunicating() { }
        @Override public void updateGetRequests() { }
        @Override public void updateEnrollmentHandlingCommands() { }
    }
}
