// Stand-in for the reply Flutter's platform-views channel gives a resize call (an unnamed class in
// PlatformViewsChannel): the new buffer size as {width, height}, or an error when the resize failed.
package layout;

import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;

public final class ResizeCallback implements PlatformViewsChannel.PlatformViewBufferResized {
    private final MethodChannel.Result result;

    public ResizeCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void run(PlatformViewsChannel.PlatformViewBufferSize bufferSize) {
        if (bufferSize == null) {
            result.error("error", "Failed to resize the platform view", null);
            return;
        }
        HashMap<String, Object> size = new HashMap<>();
        size.put("width", (double) bufferSize.width);
        size.put("height", (double) bufferSize.height);
        result.success(size);
    }
}
