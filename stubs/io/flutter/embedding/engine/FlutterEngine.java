// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine): runs no Dart code; it holds the
// messenger (DartExecutor) on which the app registers its channels.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    public final FlutterJNI flutterJNI = new FlutterJNI();

    public FlutterEngine(Context context) {
        this.context = context;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Context getContext() {
        return context;
    }
}
