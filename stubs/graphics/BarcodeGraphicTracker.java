// Stand-in for the barcode-scanner plugin's BarcodeGraphicTracker: follows one barcode on the overlay and, the first
// time an item is seen, hands it to the capture screen after timeWait ms (app.bluetooth.DeviceTask kind 9 delivers it
// and clears detected again).
package graphics;

import android.app.Activity;
import android.os.Handler;
import app.bluetooth.DeviceTask;
import com.amolg.flutterbarcodescanner.camera.GraphicOverlay;
import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeGraphicTracker {
    public volatile boolean detected;
    public GraphicOverlay overlay;
    public BarcodeGraphic graphic;
    public int timeWait;
    public Handler handler;
    public Activity activity;

    public void onNewItem(Barcode barcode) {
        if (detected) {
            return;
        }
        detected = true;
        handler.postDelayed(new DeviceTask(9, this, barcode), timeWait);
    }
}
