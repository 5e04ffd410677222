/*
 * Checks the answers PluginHandler gives on three Flutter system channels. The keyboard test sends
 * an encoded call through a DartExecutor, much as Dart would. The sensitive-content and
 * platform-view tests call onMethodCall directly and record replies with Reply. RecordingHost
 * stands in for the platform-view host: it stores each creation request and returns fixed texture
 * ids, so the test can inspect what the handler passed on.
 */
package app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.parse.BarcodeTracker;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import response.ResponseWriter;

/** Flutter's system channels that PluginHandler answers: keyboard state, sensitive content, platform views. */
@RunWith(RobolectricTestRunner.class)
public class PluginHandlerSystemChannelsTest {
    /** Keeps the one reply a handler gives. */
    static final class Reply implements MethodChannel.Result {
        /**
         * Holds every outcome in order, so a test can check that exactly one reply was given.
         */
        final List<Object> replies = new ArrayList<>();

        @Override
        public void success(Object result) {
            replies.add(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            // Only the message is kept, prefixed with "error:", so it cannot be mistaken for a
            // success value.
            replies.add("error:" + errorMessage);
        }

        @Override
        public void notImplemented() {
            replies.add("notImplemented");
        }
    }

    @Test
    public void keyboardChannelAnswersGetKeyboardState() {
        DartExecutor messenger = new DartExecutor();
        // The constructor alone is expected to register the keyboard handler on the messenger, so
        // the instance is not kept.
        new PluginHandler((BinaryMessenger) messenger);
        Object[] answer = new Object[1];
        // A null argument matches what the engine sends for this query.
        ByteBuffer call = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("getKeyboardState", null));
        // The reply bytes are decoded as a success envelope into answer[0]; if no reply arrives,
        // answer[0] stays null and the assertion fails.
        messenger.handleMessageFromDart("flutter/keyboard", call,
                reply -> answer[0] = StandardMethodCodec.INSTANCE.decodeEnvelope(reply));
        // An empty map means no keys are reported as pressed.
        assertEquals(new HashMap<>(), answer[0]);
    }

    @Test
    public void sensitiveContentIsSetRepliedAndReadBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View flutterView = new View(activity);
        // Id 7 is the same id given to BarcodeTracker below, and the test later reads the
        // sensitivity back from this view.
        flutterView.setId(7);
        activity.setContentView(flutterView);
        ResponseWriter channel = new ResponseWriter(null, 13);
        // Links view id 7, the activity and the shared ResponseWriter; the handler created next on
        // the same channel is expected to reach the view through this link.
        new BarcodeTracker(7, activity, channel);
        PluginHandler handler = new PluginHandler(channel, 13);

        Reply set = new Reply();
        // The argument 1 is the sensitivity value; success is reported as a single null reply.
        handler.onMethodCall(new MethodCall("SensitiveContent.setContentSensitivity", 1), set);
        assertEquals(1, set.replies.size());
        assertNull(set.replies.get(0));
        // Shows that the call changed the real Android view, not just a value stored in the
        // handler.
        assertEquals(1, flutterView.getContentSensitivity());

        Reply get = new Reply();
        handler.onMethodCall(new MethodCall("SensitiveContent.getContentSensitivity", null), get);
        // The getter answers once with the value that was just set.
        assertEquals(List.of(1), get.replies);
    }

    @Test
    public void platformViewCreateRepliesTextureIdAndFallsBackOnlyWhenAllowed() {
        // Shared with RecordingHost so the test can inspect each creation request the handler
        // forwarded.
        List<PlatformViewsChannel.PlatformViewCreationRequest> requests = new ArrayList<>();
        PlatformViewsChannel.PlatformViewsHandler host = new RecordingHost(requests);
        PlatformViewsChannel channel = new PlatformViewsChannel(new DartExecutor());
        channel.setPlatformViewsHandler(host);
        // Kind 10 selects the platform-views behaviour of PluginHandler.
        PluginHandler handler = new PluginHandler(channel, 10);

        // Mirrors the fields of a platform-view "create" message; width and height are doubles, as
        // the codec delivers them.
        Map<String, Object> args = new HashMap<>();
        args.put("id", 3);
        args.put("viewType", "webview");
        args.put("width", 200.0);
        args.put("height", 100.0);
        args.put("direction", 0);
        Reply texture = new Reply();
        handler.onMethodCall(new MethodCall("create", args), texture);
        // The host's texture id 42 comes back as a Long, and the forwarded request keeps the
        // logical width unchanged.
        assertEquals(List.of(42L), texture.replies);
        assertEquals(1, requests.get(0).displayMode);
        assertEquals(200.0, requests.get(0).logicalWidth, 0.0);

        // View id -2 makes RecordingHost answer -2 from the texture path, and hybridFallback
        // allows a fallback, so the second recorded request has display mode 2 and the reply is a
        // single null instead of a texture id.
        args.put("id", -2);
        args.put("hybridFallback", true);
        Reply fallback = new Reply();
        handler.onMethodCall(new MethodCall("create", args), fallback);
        assertEquals(2, requests.get(1).displayMode);
        assertEquals(1, fallback.replies.size());
        assertNull(fallback.replies.get(0));

        Reply unknown = new Reply();
        handler.onMethodCall(new MethodCall("unknown", null), unknown);
        // contains is used rather than an exact list, because only the notImplemented answer
        // matters here.
        assertTrue(unknown.replies.contains("notImplemented"));
    }

    /** A platform-view host giving texture id 42, or -2 (fell back to hybrid) for view id -2. */
    static final class RecordingHost implements PlatformViewsChannel.PlatformViewsHandler {
        /**
         * Creation requests in the order the handler sends them, whichever create method is used.
         */
        final List<PlatformViewsChannel.PlatformViewCreationRequest> requests;

        RecordingHost(List<PlatformViewsChannel.PlatformViewCreationRequest> requests) {
            this.requests = requests;
        }

        @Override
        public boolean usesPlatformViewLayer() {
            // Returning false keeps creation off the platform-view-layer path.
            return false;
        }

        @Override
        public void createForPlatformViewLayer(PlatformViewsChannel.PlatformViewCreationRequest request) {
            requests.add(request);
        }

        @Override
        public void createForHybrid(PlatformViewsChannel.PlatformViewCreationRequest request) {
            requests.add(request);
        }

        @Override
        public long createForTextureLayer(PlatformViewsChannel.PlatformViewCreationRequest request) {
            requests.add(request);
            return request.viewId == -2 ? -2L : 42L;
        }

        /**
         * The remaining callbacks do nothing, because these tests send only create and an unknown
         * method.
         */
        @Override
        public void dispose(int viewId) {
        }

        @Override
        public void resize(PlatformViewsChannel.PlatformViewResizeRequest request,
                PlatformViewsChannel.PlatformViewBufferResized onComplete) {
        }

        @Override
        public void offset(int viewId, double top, double left) {
        }

        @Override
        public void onTouch(PlatformViewsChannel.PlatformViewTouch touch) {
        }

        @Override
        public void setDirection(int viewId, int direction) {
        }

        @Override
        public void clearFocus(int viewId) {
        }

        @Override
        public void synchronizeToNativeViewHierarchy(boolean yes) {
        }
    }
}
