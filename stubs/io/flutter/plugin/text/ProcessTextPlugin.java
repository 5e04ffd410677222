// Stand-in for Flutter's ProcessTextPlugin (io.flutter.plugin.text): the engine's side of the "flutter/processtext"
// channel. It lists the device's text-processing activities (ACTION_PROCESS_TEXT, id = activity class name) and runs
// one on a text, answering with the text that activity gives back (null when it gives none).
package io.flutter.plugin.text;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.systemchannels.ProcessTextChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessTextPlugin implements FlutterPlugin, ActivityAware, ProcessTextChannel.ProcessTextMethodHandler,
        PluginRegistry.ActivityResultListener {
    private final ProcessTextChannel channel;
    private final PackageManager packageManager;
    private final Map<Integer, MethodChannel.Result> pending = new HashMap<>();
    private Activity activity;
    private int nextRequestCode = 0x7e00;

    public ProcessTextPlugin(ProcessTextChannel channel, PackageManager packageManager) {
        this.channel = channel;
        this.packageManager = packageManager;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel.setMethodHandler(this);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
        binding.addActivityResultListener(this);
    }

    /**
     * This stub queries the package manager again on every call, while Flutter's plugin caches the
     * resolved activities by id after its first query.
     */
    private List<ResolveInfo> textActivities() {
        return packageManager.queryIntentActivities(new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain"), 0);
    }

    @Override
    public Map<String, String> queryTextActions() {
        Map<String, String> actions = new HashMap<>();
        for (ResolveInfo info : textActivities()) {
            actions.put(info.activityInfo.name, info.loadLabel(packageManager).toString());
        }
        return actions;
    }

    @Override
    public void processTextAction(String id, String text, boolean readOnly, MethodChannel.Result result) {
        // Flutter's plugin also answers with an error on Android versions below M; this stub has
        // no API-level check.
        if (activity == null) {
            result.error("error", "Plugin not bound to an Activity", null);
            return;
        }
        for (ResolveInfo info : textActivities()) {
            if (info.activityInfo.name.equals(id)) {
                // Request codes count up from a fixed start here, unlike Flutter's plugin, which
                // keys each pending request by the result object's hash code.
                int requestCode = nextRequestCode++;
                pending.put(requestCode, result);
                activity.startActivityForResult(new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                        .setClassName(info.activityInfo.packageName, id).putExtra(Intent.EXTRA_PROCESS_TEXT, text)
                        .putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, readOnly), requestCode);
                return;
            }
        }
        result.error("error", "Text processing activity not found", null);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        MethodChannel.Result result = pending.remove(requestCode);
        if (result == null) {
            return false;
        }
        result.success(resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra(Intent.EXTRA_PROCESS_TEXT) : null);
        return true;
    }
}
