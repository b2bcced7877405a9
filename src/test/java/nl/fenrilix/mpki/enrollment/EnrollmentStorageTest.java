package nl.fenrilix.mpki.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Key;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import nl.fenrilix.mpki.AndroidLogger;
import nl.fenrilix.mpki.CertificateSource;
import nl.fenrilix.mpki.CertificateType;
import nl.fenrilix.mpki.SecureElementPasswordImpl;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.secureelement.IncorrectPasswordException;
import nl.fenrilix.mpki.secureelement.PasswordHashResult;
import nl.fenrilix.mpki.secureelement.PasswordHasher;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import nl.fenrilix.mpki.workflow.method.ImportEnrollmentData;

/**
 * The soft key store under a PIN: PIN hashing, wrong PINs, and the backup that export writes and
 * the import method reads.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentStorageTest {

    private static final String PIN = "24680";

    private Activity activity;
    private File directory;
    private EnrollmentStorageImpl storage;
    private X509Certificate certificate;
    private KeyPair keyPair;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        directory = activity.getDir("keystore", Context.MODE_PRIVATE);
        storage = newStorage();
        keyPair = new KeyPairCreator().generateKeyPair("RSA", 1024);
        X500Name name = new X500Name("CN=alice");
        certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.ONE, new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L),
                name, keyPair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
        storage.saveEnrollmentData(Collections.singletonList(new EnrollmentResult(keyPair.getPrivate(), certificate,
                "alice", CertificateType.SOFT, CertificateSource.BLUEX)), PIN, "alice");
    }

    private EnrollmentStorageImpl newStorage() {
        return new EnrollmentStorageImpl(directory, new SecureElementPasswordImpl(activity),
                new File(directory, "enrollmentstorage.tmp"), new AndroidLogger());
    }

    @Test
    public void pinHashIsReproducibleFromSaltAndIterations() {
        PasswordHasher hasher = new PasswordHasher();
        PasswordHashResult result = hasher.encrypt(PIN);
        assertEquals(result.getHashedPassword(), hasher.encrypt(PIN, result.getSalt(), result.getIterations()));
        assertNotEquals(result.getHashedPassword(), hasher.encrypt("13579", result.getSalt(), result.getIterations()));
    }

    @Test
    public void wrongPinIsCountedAndRefusedUntilTheRightOne() throws Exception {
        assertTrue(storage.hasEnrolled());
        assertEquals("alice", storage.getUsername());
        assertFalse(storage.isValidPin("11111".toCharArray(), certificate));
        assertFalse(storage.isValidPin("22222".toCharArray(), certificate));
        // The count survives a new start of the app.
        assertEquals(2, newStorage().getFailedAttempts());
        try {
            storage.getPrivateKey(certificate, "11111".toCharArray());
            fail("a wrong PIN opened the key");
        } catch (IncorrectPasswordException expected) {
            // the key stays locked
        }
        assertTrue(storage.isValidPin(PIN.toCharArray(), certificate));
        assertEquals(0, storage.getFailedAttempts());
        assertEquals(keyPair.getPrivate(), storage.getPrivateKey(certificate, PIN.toCharArray()));
    }

    @Test
    public void exportedBackupIsReadBackByTheImport() throws Exception {
        File downloads = activity.getDir("downloads", Context.MODE_PRIVATE);
        String zip = storage.exportEnrollment("alice", "backupPass123", "LOC", downloads.getAbsolutePath());
        assertNotNull(zip);

        ServiceLocator locator = new ServiceLocator(null, new AndroidLogger(), storage, null, null, null, null, null,
                null, null);
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("importFile", zip);
        arguments.put("importPass", "backupPass123");
        MethodResult result = importBackup(locator, arguments);
        assertEquals("OK", result.getOutcome());
        assertEquals("alice", result.getResult("userName"));
        assertEquals(certificate, result.getResult("certificate"));
        assertEquals(keyPair.getPrivate(), (Key) result.getResult("keystore"));

        arguments.put("importPass", "wrongPass123");
        assertEquals("ERROR", importBackup(locator, arguments).getOutcome());
    }

    @Test
    public void exportNeedsAPinEnteredInThisRun() throws Exception {
        java.lang.reflect.Field cache = EnrollmentStorageImpl.class.getDeclaredField("cachedHashedPin");
        cache.setAccessible(true);
        cache.set(null, null);
        assertNull(storage.exportEnrollment("alice", "backupPass123", "LOC", directory.getAbsolutePath()));
    }

    private static MethodResult importBackup(ServiceLocator locator, Map<String, Object> arguments) {
        final AtomicReference<MethodResult> result = new AtomicReference<>();
        new ImportEnrollmentData(locator).executeSynchronously(arguments, new MethodResultHandler("importEnrollmentData") {
            @Override
            public void ready(MethodResult methodResult) {
                result.set(methodResult);
            }
        });
        return result.get();
    }
}
