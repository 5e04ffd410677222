// Stand-in for the barcode-scanner plug-in's capture screen (com.amolg.flutterbarcodescanner.BarcodeCaptureActivity),
// written from its callers here: it shows the back camera (scanner.CameraScanner; its channel, PluginMethodHandler
// kind 3, pauses and resumes the scan and toggles the torch), the scan line and the overlay, and while scanning hands
// each preview frame to the barcode detector (app.syvivia.SyviViaBridge kind 10 over the native handle t2_2), whose
// processor is the tracker (app.parse.BarcodeTracker). A barcode the tracker reports ends the screen with its result,
// or goes on the plug-in's stream in continuous mode (app.bluetooth.DeviceTask type 9). When the camera can't be
// opened, a dialog says so and its button closes the screen (app.ble.DialogClickListener).
package com.amolg.flutterbarcodescanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.window.area.a_2;

import app.ble.DialogClickListener;
import app.parse.BarcodeTracker;
import app.support.PluginMethodHandler;
import app.syvivia.SyviViaBridge;

import barcode.ScannerPlugin;

import com.amolg.flutterbarcodescanner.camera.GraphicOverlay;
import com.google.android.gms.internal.vision.t2_2;

import common.Holder;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.nio.ByteBuffer;

import scanner.CameraScanner;
import vision.FrameMetadata;

public class BarcodeCaptureActivity extends Activity implements Camera.PreviewCallback {
    public static final String CAMERA_CHANNEL = "barcode_scanner/camera";
    /** How long a new barcode stays on the overlay before it is delivered, in ms. */
    public static final int TIME_WAIT = 500;
    /** Frames a barcode may be missing before the tracker drops it. */
    private static final int MAX_GAP_FRAMES = 3;

    public CameraScanner scanner;
    private SyviViaBridge detector;
    private MethodChannel cameraChannel;
    private Camera camera;
    private int frameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        View scanLine = new View(this);
        scanLine.setBackgroundColor(Color.RED);
        GraphicOverlay overlay = new GraphicOverlay(this);
        FrameLayout root = new FrameLayout(this);
        root.addView(preview);
        root.addView(overlay);
        root.addView(scanLine, new FrameLayout.LayoutParams(CameraScanner.frameWidth - 40, 4));
        setContentView(root);
        scanner = new CameraScanner(preview, scanLine);
        preview.post(new a_2(scanner, 7));
        detector = new SyviViaBridge(new t2_2());
        BarcodeTracker graphics = new BarcodeTracker(overlay, TIME_WAIT, 1, this);
        detector.tertiary = new BarcodeTracker(graphics, MAX_GAP_FRAMES, 1, new SparseArray<>());
        cameraChannel = new MethodChannel(ScannerPlugin.messenger, CAMERA_CHANNEL);
        cameraChannel.setMethodCallHandler(new PluginMethodHandler(scanner, 3));
        try {
            camera = scanner.getCamera();
            camera.setPreviewDisplay(preview.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
            scanner.scanning = true;
        } catch (IOException | RuntimeException e) {
            new AlertDialog.Builder(this).setMessage("Camera not available: " + e.getMessage())
                    .setPositiveButton(android.R.string.ok, new DialogClickListener(this, 2)).show();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (!scanner.scanning) {
            return;
        }
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        FrameMetadata metadata = new FrameMetadata();
        metadata.width = size.width;
        metadata.height = size.height;
        metadata.id = frameId++;
        metadata.timestampMillis = SystemClock.elapsedRealtime();
        detector.onBarcodeDetected(new Holder(metadata, ByteBuffer.wrap(data)));
    }

    @Override
    protected void onDestroy() {
        cameraChannel.setMethodCallHandler(null);
        detector.release();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
        }
        super.onDestroy();
    }
}
