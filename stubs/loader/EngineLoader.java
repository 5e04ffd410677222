// Stand-in for Flutter's FlutterLoader: the engine's native interface and executor, and whether start-up ran.
package loader;

import io.flutter.embedding.engine.FlutterJNI;
import java.util.concurrent.ExecutorService;

public final class EngineLoader {
    public boolean initialized;
    public boolean started;
    public FlutterJNI jni;
    public ExecutorService executor;
}
