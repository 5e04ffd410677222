// Stand-in for Flutter's ActivityAware (io.flutter.embedding.engine.plugins.activity): a plug-in that also wants the
// activity the engine is shown in.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);
}
