// Stand-in for Flutter's FlutterActivity (io.flutter.embedding.android): an Activity that creates the engine in
// onCreate and hands it to configureFlutterEngine, where the app registers its channels, then attaches the engine's
// plug-ins to itself and hands them its activity results. It shows a FlutterView attached to the engine (which draws
// nothing) and gives the sensitive-content channel its handler for that view (app.parse.BarcodeTracker kind 7).
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import app.parse.BarcodeTracker;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().attachToActivity(this);
        FlutterView view = new FlutterView(this, flutterEngine);
        setContentView(view);
        view.requestFocus();
        new BarcodeTracker(view.getId(), this, flutterEngine.sensitiveContentChannel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        flutterEngine.getPlugins().onActivityResult(requestCode, resultCode, data);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
