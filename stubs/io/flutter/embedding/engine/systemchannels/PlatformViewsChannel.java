// Stand-in for Flutter's PlatformViewsChannel (io.flutter.embedding.engine.systemchannels): the
// "flutter/platform_views" method channel, whose calls the app's PluginHandler (kind 10) parses and hands to the
// PlatformViewsHandler set here. Members are the ones that handler calls.
package io.flutter.embedding.engine.systemchannels;

import app.plugin.PluginHandler;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import java.nio.ByteBuffer;

/**
 * Unlike Flutter's class, it has no invokeViewFocused, so nothing here tells the Dart side that a
 * view took focus.
 */
public class PlatformViewsChannel {
    /**
     * Public here; Flutter's class keeps its handler field private.
     */
    public PlatformViewsHandler handler;

    public PlatformViewsChannel(BinaryMessenger messenger) {
        new MethodChannel(messenger, "flutter/platform_views", StandardMethodCodec.INSTANCE)
                .setMethodCallHandler(new PluginHandler(this, 10));
    }

    public void setPlatformViewsHandler(PlatformViewsHandler handler) {
        this.handler = handler;
    }

    /** What the platform side does with each platform-view call. */
    public interface PlatformViewsHandler {
        boolean usesPlatformViewLayer();

        void createForPlatformViewLayer(PlatformViewCreationRequest request);

        void createForHybrid(PlatformViewCreationRequest request);

        /** The texture id, or -2 when the view fell back to hybrid composition. */
        long createForTextureLayer(PlatformViewCreationRequest request);

        void dispose(int viewId);

        void resize(PlatformViewResizeRequest request, PlatformViewBufferResized onComplete);

        void offset(int viewId, double top, double left);

        void onTouch(PlatformViewTouch touch);

        void setDirection(int viewId, int direction);

        void clearFocus(int viewId);

        void synchronizeToNativeViewHierarchy(boolean yes);
    }

    /** A create call; displayMode 0 platform-view layer, 1 texture, 2 texture with hybrid fallback, 3 hybrid. */
    public static class PlatformViewCreationRequest {
        public final int viewId;
        public final String viewType;
        public final double logicalTop;
        public final double logicalLeft;
        public final double logicalWidth;
        public final double logicalHeight;
        public final int direction;
        /**
         * A plain int in this stub; Flutter's request holds a RequestedDisplayMode enum value
         * instead.
         */
        public final int displayMode;
        public final ByteBuffer params;

        public PlatformViewCreationRequest(int viewId, String viewType, double logicalTop, double logicalLeft,
                double logicalWidth, double logicalHeight, int direction, int displayMode, ByteBuffer params) {
            this.viewId = viewId;
            this.viewType = viewType;
            this.logicalTop = logicalTop;
            this.logicalLeft = logicalLeft;
            this.logicalWidth = logicalWidth;
            this.logicalHeight = logicalHeight;
            this.direction = direction;
            this.displayMode = displayMode;
            this.params = params;
        }
    }

    public static class PlatformViewResizeRequest {
        public final int viewId;
        public final double newLogicalWidth;
        public final double newLogicalHeight;

        public PlatformViewResizeRequest(int viewId, double newLogicalWidth, double newLogicalHeight) {
            this.viewId = viewId;
            this.newLogicalWidth = newLogicalWidth;
            this.newLogicalHeight = newLogicalHeight;
        }
    }

    public static class PlatformViewBufferSize {
        public final int width;
        public final int height;

        public PlatformViewBufferSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** Called when a resize is done, with the new buffer size or null when it failed. */
    public interface PlatformViewBufferResized {
        void run(PlatformViewBufferSize bufferSize);
    }

    /** A touch call: the fields of the MotionEvent to replay on the view. */
    public static class PlatformViewTouch {
        public final int viewId;
        public final Number downTime;
        public final Number eventTime;
        public final int action;
        public final int pointerCount;
        public final Object rawPointerPropertiesList;
        public final Object rawPointerCoords;
        public final int metaState;
        public final int buttonState;
        public final float xPrecision;
        public final float yPrecision;
        public final int deviceId;
        public final int edgeFlags;
        public final int source;
        public final int flags;
        public final long motionEventId;

        public PlatformViewTouch(int viewId, Number downTime, Number eventTime, int action, int pointerCount,
                Object rawPointerPropertiesList, Object rawPointerCoords, int metaState, int buttonState,
                float xPrecision, float yPrecision, int deviceId, int edgeFlags, int source, int flags,
                long motionEventId) {
            this.viewId = viewId;
            this.downTime = downTime;
            this.eventTime = eventTime;
            this.action = action;
            this.pointerCount = pointerCount;
            this.rawPointerPropertiesList = rawPointerPropertiesList;
            this.rawPointerCoords = rawPointerCoords;
            this.metaState = metaState;
            this.buttonState = buttonState;
            this.xPrecision = xPrecision;
            this.yPrecision = yPrecision;
            this.deviceId = deviceId;
            this.edgeFlags = edgeFlags;
            this.source = source;
            this.flags = flags;
            this.motionEventId = motionEventId;
        }
    }
}
