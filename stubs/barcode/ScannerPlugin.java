// Stand-in for the barcode-scanner Flutter plug-in's class (a Flutter plug-in, not on Maven Central), written from
// its callers here: GeneratedPluginRegistrant adds it to the engine. Its method channel's scanBarcode opens the
// capture screen (BarcodeCaptureActivity) and answers with the value the screen returns (null when it closes with
// none); with {"continuous": true} it answers at once and each barcode the screen detects is sent on the plug-in's
// event stream (barcodeStream, on the main thread: TaskRunner type 9). The screen registers its camera channel on
// the messenger kept here.
package barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.bluetooth.TaskRunner;

import com.amolg.flutterbarcodescanner.BarcodeCaptureActivity;
import com.google.android.gms.vision.barcode.Barcode;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public final class ScannerPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler,
        EventChannel.StreamHandler, PluginRegistry.ActivityResultListener {
    public static final String CHANNEL = "barcode_scanner";
    public static final String STREAM_CHANNEL = "barcode_scanner/stream";
    public static boolean continuousScan;
    public static EventChannel.EventSink barcodeStream;
    public static BinaryMessenger messenger;
    private Activity activity;
    /** The scans waiting for their screen's result, by request code. */
    private final Map<Integer, MethodChannel.Result> pendingScans = new HashMap<>();
    private int lastRequest = 4217;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        messenger = binding.getBinaryMessenger();
        new MethodChannel(messenger, CHANNEL).setMethodCallHandler(this);
        new EventChannel(messenger, STREAM_CHANNEL).setStreamHandler(this);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
        binding.addActivityResultListener(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!"scanBarcode".equals(call.method)) {
            result.notImplemented();
            return;
        }
        continuousScan = Boolean.TRUE.equals(call.argument("continuous"));
        activity.startActivityForResult(new Intent(activity, BarcodeCaptureActivity.class), ++lastRequest);
        if (continuousScan) {
            result.success(null);
        } else {
            pendingScans.put(lastRequest, result);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        MethodChannel.Result pending = pendingScans.remove(requestCode);
        if (pending == null) {
            return false;
        }
        // The screen's result code is always RESULT_CANCELED (app.bluetooth.DeviceTask type 9): the extra decides.
        Barcode barcode = data == null ? null : data.getParcelableExtra("Barcode");
        pending.success(barcode == null ? null : barcode.rawValue);
        return true;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        barcodeStream = events;
    }

    @Override
    public void onCancel(Object arguments) {
        barcodeStream = null;
    }

    public static void onBarcodeScanned(Barcode barcode) {
        if (barcodeStream != null) {
            new Handler(Looper.getMainLooper()).post(new TaskRunner(barcode, 9));
        }
    }
}
