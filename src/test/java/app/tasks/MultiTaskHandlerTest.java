/*
 * Drives PluginHandler.saveQrCode with a MultiTaskHandler that carries a certificate file and its
 * password, then checks what lands in the DynamiteLoader "settings" data directory. The handler
 * gets two Kotlin callbacks, one collecting error messages and one counting completions. The
 * assertions read them right after saveQrCode returns, so they rely on the work finishing within
 * that call. A valid code yields three stored files and one ready call; an empty code yields one
 * error and no code file.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.dynamite.DynamiteLoader;
import app.plugin.PluginHandler;

import crypto.AesKeyProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.onehive.kiosk.MainActivity;

/** Storing the QR secret and the certificate for the e-invoice SDK, where the signing step reads them back. */
@RunWith(RobolectricTestRunner.class)
public class MultiTaskHandlerTest {
    @Test
    public void qrCodeThenCertificateAndPasswordAreStoredAndOnReadyRuns() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // The activity is only built, not set up, so sdkContainer is assigned by hand before any
        // save call.
        activity.sdkContainer = new PluginHandler(activity);
        File certificate = new File(activity.getFilesDir(), "certificate.p12");
        // Four bytes are enough, since the test only checks that cert.pfx ends up byte-for-byte
        // equal to this file.
        Files.write(certificate.toPath(), new byte[] {0x30, (byte) 0x82, 0x01, 0x02});
        List<String> errors = new ArrayList<>();
        // A one-element array lets the lambda increment a counter, because captured locals must be
        // effectively final.
        int[] ready = {0};

        activity.sdkContainer.saveQrCode("secreto-qr", new MultiTaskHandler(activity, certificate, "clave-cert",
                message -> {
                    errors.add((String) message);
                    return Unit.INSTANCE;
                },
                () -> {
                    ready[0]++;
                    return Unit.INSTANCE;
                }));

        assertTrue(errors.toString(), errors.isEmpty());
        assertEquals(1, ready[0]);
        String dir = DynamiteLoader.getDataFilePath("settings");
        // The stored code decrypts to the input wrapped in double quotes, while the password
        // decrypts to the bare string.
        assertEquals("\"secreto-qr\"", AesKeyProvider.decrypt(DynamiteLoader.readFileContents(new File(dir, "code.txt").getPath())));
        assertEquals("clave-cert", AesKeyProvider.decrypt(DynamiteLoader.readFileContents(new File(dir, "certPas.txt").getPath())));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(certificate.toPath()), Files.readAllBytes(new File(dir, "cert.pfx").toPath())));
    }

    @Test
    public void anEmptyQrCodeReportsTheErrorAndStoresNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.sdkContainer = new PluginHandler(activity);
        List<String> errors = new ArrayList<>();

        activity.sdkContainer.saveQrCode("", new MultiTaskHandler(activity, new File(activity.getFilesDir(), "certificate.p12"), "x",
                message -> {
                    errors.add((String) message);
                    return Unit.INSTANCE;
                },
                () -> Unit.INSTANCE));

        assertEquals(1, errors.size());
        assertTrue(errors.get(0), errors.get(0).contains("Se requiere un c\u00f3digo"));
        assertTrue(!new File(DynamiteLoader.getDataFilePath("settings"), "code.txt").exists());
    }
}
