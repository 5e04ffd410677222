// Stand-in for the flutter_barcode_scanner plugin class (a Flutter plugin, not on Maven Central), written
// from its callers in app/bluetooth: in continuous-scan mode each barcode the capture activity detects is
// sent to the Dart side on the plugin's event stream (barcodeStream), on the main thread (TaskRunner type 9).
package barcode;

import android.os.Handler;
import android.os.Looper;

import app.bluetooth.TaskRunner;

import com.google.android.gms.vision.barcode.Barcode;

import io.flutter.plugin.common.EventChannel;

public final class ScannerPlugin {
    public static boolean continuousScan;
    public static EventChannel.EventSink barcodeStream;

    private ScannerPlugin() {
    }

    public static void onBarcodeScanned(Barcode barcode) {
        if (barcodeStream != null) {
            new Handler(Looper.getMainLooper()).post(new TaskRunner(barcode, 9));
        }
    }
}
