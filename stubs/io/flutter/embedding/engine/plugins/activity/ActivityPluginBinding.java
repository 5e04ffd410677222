// Stand-in for Flutter's ActivityPluginBinding (io.flutter.embedding.engine.plugins.activity): the activity a
// plug-in is attached to, and where it registers for that activity's results.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import java.util.List;

public final class ActivityPluginBinding {
    private final Activity activity;
    private final List<ActivityResultListener> resultListeners;

    public ActivityPluginBinding(Activity activity, List<ActivityResultListener> resultListeners) {
        this.activity = activity;
        this.resultListeners = resultListeners;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addActivityResultListener(ActivityResultListener listener) {
        resultListeners.add(listener);
    }
}
