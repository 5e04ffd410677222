/*
 * Drives the scanner plugin the way the Dart side would: DartSide sends method calls on
 * ScannerPlugin's channels, and CaptureScreenHost feeds PNG files to the capture screen as camera
 * frames. start renders a QR code and a Code 128 barcode to files. scan sends scanBarcode, runs
 * the Dart side and opens the requested screen, then returns a holder that the reply fills later.
 * showFrame's returned text tells whether the screen stayed open or closed.
 */
package barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amolg.flutterbarcodescanner.BarcodeCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.onehive.kiosk.CaptureScreenHost;
import us.onehive.kiosk.DartSide;
import us.onehive.kiosk.MainActivity;

/** A scan as the Dart side starts it: the capture screen's camera is shown images and the decoded text comes back. */
@RunWith(RobolectricTestRunner.class)
public class ScannerPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainActivity activity;
    private DartSide dart;
    private String qr;
    private String code128;

    @Before
    public void start() throws Exception {
        // setup() takes the activity through its lifecycle, which get() alone does not.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
        qr = image(new QRCodeWriter().encode("HELLO QR", BarcodeFormat.QR_CODE, 240, 240));
        code128 = image(new Code128Writer().encode("CODE-128", BarcodeFormat.CODE_128, 300, 80));
    }

    private String image(BitMatrix matrix) throws Exception {
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set modules become black (0) and unset ones white, so the PNG holds only those
                // two colours.
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = folder.newFile();
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    private AtomicReference<DartSide.Reply> scan(Object arguments) {
        AtomicReference<DartSide.Reply> reply = dart.send(ScannerPlugin.CHANNEL, "scanBarcode", arguments);
        // idle runs the pending work first, so the plugin handles scanBarcode before
        // startRequested looks for the screen it asked for.
        dart.idle();
        CaptureScreenHost.startRequested(activity);
        return reply;
    }

    @Test
    public void aScanAnswersWithTheDecodedTextAndGoesOnPastFramesWithNone() throws Exception {
        AtomicReference<DartSide.Reply> first = scan(null);
        assertEquals(true, dart.call(BarcodeCaptureActivity.CAMERA_CHANNEL, "toggleFlash", null, 5000).value);
        dart.call(BarcodeCaptureActivity.CAMERA_CHANNEL, "pauseScanning", null, 5000);
        // While scanning is paused, a QR frame is shown but gives no answer, and the screen stays
        // open.
        assertEquals("frame shown", CaptureScreenHost.showFrame(qr));
        dart.call(BarcodeCaptureActivity.CAMERA_CHANNEL, "resumeScanning", null, 5000);
        // A blank 120x120 matrix holds no code, so first is still null after it.
        assertEquals("frame shown", CaptureScreenHost.showFrame(image(new BitMatrix(120, 120))));
        assertNull(first.get());
        // The same QR frame after resume ends the scan: the screen closes and first gets the
        // decoded text.
        assertEquals("scan screen closed", CaptureScreenHost.showFrame(qr));
        assertEquals("HELLO QR", first.get().value);

        AtomicReference<DartSide.Reply> second = scan(null);
        CaptureScreenHost.showFrame(code128);
        assertEquals("CODE-128", second.get().value);
    }

    @Test
    public void continuousScanSendsEachValueOnTheStream() {
        dart.call(ScannerPlugin.STREAM_CHANNEL, "listen", null, 5000);
        // In continuous mode the scanBarcode call itself answers null, and the frames that follow
        // leave the screen open.
        assertNull(dart.await(scan(Collections.singletonMap("continuous", true)), 5000).value);
        assertEquals("frame shown", CaptureScreenHost.showFrame(qr));
        assertEquals("frame shown", CaptureScreenHost.showFrame(code128));
        // idle flushes the queued stream events before received is filtered down to the two
        // events, in frame order.
        dart.idle();
        assertEquals(List.of(ScannerPlugin.STREAM_CHANNEL + ": event HELLO QR", ScannerPlugin.STREAM_CHANNEL + ": event CODE-128"),
                dart.received.stream().filter(sent -> sent.startsWith(ScannerPlugin.STREAM_CHANNEL)).collect(Collectors.toList()));
    }
}
