package scanner;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The camera barcode scanner screen: preview, animated scan line, the centred scan frame, and the state the scanner
 * channel toggles (scanning, flash).
 */
public class CameraScanner {
    public static int frameWidth = 600;
    public static int frameHeight = 600;

    public final View previewView;
    public final View scanLine;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public volatile boolean scanning;
    public boolean flashOn;
    /** Receives the value of each accepted barcode. */
    public kotlin.jvm.functions.Function1<String, ?> onScanned;
    private Camera camera;

    public CameraScanner(View previewView, View scanLine) {
        this.previewView = previewView;
        this.scanLine = scanLine;
    }

    /** An accepted barcode ends the scan and goes to onScanned. */
    public void onBarcode(com.google.android.gms.vision.barcode.Barcode barcode) {
        scanning = false;
        if (onScanned != null) {
            onScanned.invoke(barcode.rawValue);
        }
    }

    /** The back camera, opened on first use. */
    public synchronized Camera getCamera() {
        if (camera == null) {
            camera = Camera.open();
        }
        return camera;
    }
}
