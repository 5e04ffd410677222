package support;

import io.flutter.plugin.common.EventChannel;

/**
 * State of one event stream towards the Dart side: the sink while a listener is attached, and the callback that
 * stream errors are reported to.
 */
public class StreamState {
    public volatile EventChannel.EventSink eventSink;
    public Object callback;
}
