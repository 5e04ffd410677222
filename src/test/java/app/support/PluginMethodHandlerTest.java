/*
 * Checks the two channels PluginMethodHandler serves, chosen by the kind number given to its
 * constructor. Kind 4 wraps a SyviViaBridge over a ReaderSession with no reader attached, and kind
 * 3 wraps a CameraScanner. Each call goes through onMethodCall and must produce exactly one reply,
 * which the tests compare with the expected value or the "code:message" text of an error.
 */
package app.support;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.syvivia.SyviViaBridge;

import device.bridge2.ReaderSession;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scanner.CameraScanner;

/** The card-reader channel and the camera-scanner channel that PluginMethodHandler serves. */
@RunWith(RobolectricTestRunner.class)
public class PluginMethodHandlerTest {
    /**
     * An error is stored as "code:message", so a single string comparison checks both parts.
     */
    static final class Reply implements MethodChannel.Result {
        final List<Object> replies = new ArrayList<>();

        @Override
        public void success(Object result) {
            replies.add(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            replies.add(errorCode + ":" + errorMessage);
        }

        @Override
        public void notImplemented() {
            replies.add("notImplemented");
        }
    }

    /**
     * Fails unless the handler replies exactly once, then returns that reply.
     */
    private static Object call(PluginMethodHandler handler, String method, Object arguments) {
        Reply reply = new Reply();
        handler.onMethodCall(new MethodCall(method, arguments), reply);
        assertEquals(1, reply.replies.size());
        return reply.replies.get(0);
    }

    @Test
    public void readerChannelAnswersFromTheSessionWithNoReader() {
        ReaderSession session = new ReaderSession(RuntimeEnvironment.getApplication());
        // The bridge wraps the session alone, with its other two arguments null; kind 4 selects
        // the reader channel.
        PluginMethodHandler handler = new PluginMethodHandler(new SyviViaBridge(null, null, session, 11), 4);

        assertEquals("Disconnected", call(handler, "getConnectionState", null));
        assertEquals(Map.of(), call(handler, "getSelectedDevice", null));
        // With no reader connected, the start is refused as a false success value, not as an
        // error.
        assertEquals(false, call(handler, "startTransaction", new HashMap<>(Map.of("amount", "1.00"))));
        // A missing index is an error with code DeviceError, whereas the unknown address on the
        // next line is a null success.
        assertEquals("DeviceError:Device index is invalid", call(handler, "selectDevice", new HashMap<>()));
        assertEquals(null, call(handler, "selectDeviceByAddress", new HashMap<>(Map.of("address", "00:11:22:33:44:55"))));
        // removeBond without an address is refused, while disconnectDevice below answers true even
        // with nothing connected.
        assertEquals("DeviceError:Device address is invalid", call(handler, "removeBond", new HashMap<>()));
        assertEquals(true, call(handler, "disconnectDevice", null));
        assertEquals("notImplemented", call(handler, "noSuchMethod", null));
    }

    @Test
    public void cameraChannelPausesResumesAndTogglesTheTorch() {
        View preview = new View(RuntimeEnvironment.getApplication());
        CameraScanner scanner = new CameraScanner(preview, new View(RuntimeEnvironment.getApplication()));
        // Kind 3 selects the camera channel; the two plain views stand in for the scanner's
        // preview surfaces.
        PluginMethodHandler handler = new PluginMethodHandler(scanner, 3);

        assertEquals(null, call(handler, "resumeScanning", null));
        // The handler changes the scanner's scanning flag directly, which these checks read back.
        assertEquals(true, scanner.scanning);
        assertEquals(null, call(handler, "pauseScanning", null));
        assertEquals(false, scanner.scanning);
        // Each toggle returns the new torch state and sets the camera's flash mode to match:
        // "torch" when on, "off" when off.
        assertEquals(true, call(handler, "toggleFlash", null));
        assertEquals("torch", scanner.getCamera().getParameters().getFlashMode());
        assertEquals(false, call(handler, "toggleFlash", null));
        assertEquals("off", scanner.getCamera().getParameters().getFlashMode());
    }
}
