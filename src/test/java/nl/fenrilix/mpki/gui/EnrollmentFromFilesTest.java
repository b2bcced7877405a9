/*
 * Checks that an enrollment invitation opened with an ACTION_VIEW intent fills the credentials
 * form. One test uses an XML .cid file written to the cache directory, the other a PNG QR code
 * served by the shadow content resolver. Each test registers the user at StandIns.ENROLLMENT,
 * starts the app through AppDriver with the view intent, and checks the prefilled user and code.
 * It also checks that the form finished by itself, then moves on to the PIN screen. setUp starts
 * the StandIns servers before the driver exists, and tearDown closes the driver before stopping
 * them.
 */
package nl.fenrilix.mpki.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import nl.fenrilix.mpki.gui.activities.EnrollmentCredentialsActivity;
import nl.fenrilix.mpki.gui.activities.EnterPinForSoftStorePinDialogActivity;
import nl.fenrilix.mpki.gui.flow.FlowUtil;
import standin.StandIns;

/**
 * Enrollment invitations opened as files: a .cid file and a QR-code image prefill the credentials
 * form. MainActivity tells an image from XML by decoding it, which needs real (NATIVE) graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnrollmentFromFilesTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        StandIns.startAll();
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        if (app != null) {
            app.close();
        }
        StandIns.stopAll();
    }

    private static Intent view(Uri data) {
        return new Intent(Intent.ACTION_VIEW, data);
    }

    @Test
    public void cidFilePrefillsTheForm() throws Exception {
        StandIns.ENROLLMENT.register("carol", "112233");
        // The XML names the user and code registered just above and the LOC environment, so the
        // enrollment can go through with them.
        File cid = new File(RuntimeEnvironment.getApplication().getCacheDir(), "invitation.cid");
        try (FileOutputStream out = new FileOutputStream(cid)) {
            out.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?><enrollment><userName>carol</userName>"
                    + "<registrationCode>112233</registrationCode><environmentID>LOC</environmentID></enrollment>")
                    .getBytes(StandardCharsets.UTF_8));
        }

        app.start(view(Uri.fromFile(cid)));
        EnrollmentCredentialsActivity form = app.open(EnrollmentCredentialsActivity.class);
        assertEquals("carol", AppDriver.text(form, R.id.user_identifier));
        assertEquals("112233", AppDriver.text(form, R.id.one_time_password));
        // The form finishing shows it sent the prefilled fields on by itself, without OK being
        // pressed.
        assertTrue(form.isFinishing());
        app.answer(form);

        // The test ends once the PIN screen opens; no PIN is typed here, so no certificates are
        // checked.
        app.open(EnterPinForSoftStorePinDialogActivity.class);
    }

    /**
     * MainActivity restarts the running workflow for the link in the image: only the new run
     * opens the form, and the enrollment completes.
     */
    @Test
    public void qrCodeImageEnrollsWithOneForm() throws Exception {
        StandIns.ENROLLMENT.register("dora", "445566");
        // The link is encoded into a 400 by 400 QR matrix, which the loop below copies pixel by
        // pixel: set modules black, the rest white.
        BitMatrix matrix = new QRCodeWriter().encode(AppDriver.consentLink("dora", "445566"), BarcodeFormat.QR_CODE, 400, 400);
        Bitmap image = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                image.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The PNG bytes stay in memory, and each read of the URI gets a fresh stream over them.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The URI only serves as the key for the stream registered below.
        Uri uri = Uri.parse("content://media/external/images/media/42");
        // A large image decodes slowly: the workflow has started before MainActivity reads the link.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            while (!FlowUtil.hasFlowStarted) {
                // Polls the flag every 10 ms (10,000,000 ns) on the thread that reads the image.
                LockSupport.parkNanos(10000000);
            }
            return new ByteArrayInputStream(png.toByteArray());
        });

        app.start(view(uri));
        EnrollmentCredentialsActivity form = app.open(EnrollmentCredentialsActivity.class);
        assertEquals("dora", AppDriver.text(form, R.id.user_identifier));
        assertEquals("445566", AppDriver.text(form, R.id.one_time_password));
        assertTrue(form.isFinishing());
        app.answer(form);

        EnterPinForSoftStorePinDialogActivity pinScreen = app.open(EnterPinForSoftStorePinDialogActivity.class);
        AppDriver.typePin(pinScreen, "24680");
        app.answer(pinScreen);
        // Two stored certificates for dora show that the enrollment completed after the PIN was
        // set.
        AppDriver.storedCertificates("dora", 2);
    }
}
