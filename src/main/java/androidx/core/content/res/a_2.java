package androidx.core.content.res;

import app.bridge.TypedBridge;

import callbacks.ScanCallback;

import com.google.android.gms.vision.barcode.Barcode;

import io.flutter.plugin.common.MethodChannel;

import scanner.CameraScanner;

/**
 * Runnable posted to another thread, chosen by kind: 9 answers a reply with b, 7 answers it with the error b,
 * 15 reports the failure b through a bridge, 10 hands a detected barcode to the scanner whose bridge posted it,
 * 11 runs the reader scan of the ReaderSession a and resumes the ScanCallback b with the readers found.
 */
public final class a_2 implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;

    public a_2(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7:
                Throwable error = (Throwable) b;
                ((MethodChannel.Result) a).error("IMPORT_ERROR", error.getMessage(), null);
                return;
            case 9:
                ((MethodChannel.Result) a).success(b);
                return;
            case 10:
                CameraScanner scanner = (CameraScanner) ((TypedBridge) a).delegate;
                scanner.onBarcode((Barcode) b);
                return;
            case 15:
                ((TypedBridge) a).onError((Throwable) b);
                return;
            case 11:
                ScanCallback callback = (ScanCallback) b;
                try {
                    callback.onResult(((device.bridge2.ReaderSession) a).scanDevices());
                } catch (Exception e) {
                    callback.onFailure(e);
                }
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
