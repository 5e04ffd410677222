package engine;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Holds the Flutter engine whose native side a background task warms up.
 */
public final class EngineHolder {
    public final FlutterEngine engine;

    public EngineHolder(FlutterEngine engine) {
        this.engine = engine;
    }
}
