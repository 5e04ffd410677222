package io.flutter.plugins;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plug-ins on the engine, as Flutter's build generates it: one entry a plug-in, whose
 * failure is logged and does not stop the others (tlv2.BerTlvUtils.registerPlugins calls it). The card-reader
 * plug-in (app.syvivia.SyviViaBridge) is registered by MainActivity itself.
 */
@Keep
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new barcode.ScannerPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin barcode_scanner, barcode.ScannerPlugin", e);
        }
    }
}
