// Stand-in for Android's part in a barcode scan (used by the console and the tests): Robolectric records the app's
// request to open the capture screen but starts nothing, so this starts it; it shows the screen's camera an image
// file as one preview frame (NV21 whose luminance plane is the image's, the preview size set to the image's), and
// hands the screen's result back to the activity that asked for it once the screen finishes.
package us.onehive.kiosk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;

import com.amolg.flutterbarcodescanner.BarcodeCaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public final class CaptureScreenHost {
    private static ActivityController<BarcodeCaptureActivity> screen;
    private static Activity asker;
    private static int requestCode;

    private CaptureScreenHost() {
    }

    /** Starts the capture screen when host has asked for it (closing one still open). */
    public static void startRequested(Activity host) {
        ShadowActivity.IntentForResult next = shadowOf(host).peekNextStartedActivityForResult();
        if (next == null || next.intent.getComponent() == null
                || !next.intent.getComponent().getClassName().equals(BarcodeCaptureActivity.class.getName())) {
            return;
        }
        shadowOf(host).getNextStartedActivityForResult();
        if (screen != null) {
            screen.get().finish();
            close();
        }
        asker = host;
        requestCode = next.requestCode;
        screen = Robolectric.buildActivity(BarcodeCaptureActivity.class, next.intent).setup();
    }

    /** Shows the open screen's camera the image in file as a frame; says what came of it. */
    public static String showFrame(String file) {
        if (screen == null) {
            return "no scan screen is open";
        }
        BufferedImage image;
        try {
            image = ImageIO.read(new File(file));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            return "not an image file: " + file;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                nv21[y * width + x] = (byte) ((299 * (rgb >> 16 & 255) + 587 * (rgb >> 8 & 255) + 114 * (rgb & 255)) / 1000);
            }
        }
        Camera camera = screen.get().scanner.getCamera();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(nv21);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BarcodeCaptureActivity.TIME_WAIT));
        return screen.get().isFinishing() ? close() : "frame shown";
    }

    private static String close() {
        ShadowActivity shown = shadowOf(screen.get());
        shadowOf(asker).callOnActivityResult(requestCode, shown.getResultCode(), shown.getResultIntent());
        screen.pause().stop().destroy();
        screen = null;
        return "scan screen closed";
    }
}
