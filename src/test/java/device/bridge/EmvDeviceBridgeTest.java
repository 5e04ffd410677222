/*
 * Exercises EmvDeviceBridge, made by ReaderDiscovery for a USB link, with FakeDynaFlex plugged
 * into the reader's MultiTaskHandler as its connection. One test replays a ReaderSession's
 * simulated transaction frames through parseDeviceMessage and expects the same events. Others
 * parse notifications that have no payload, check the two frames a payment start sends and the
 * amount and currency it carries, and check that a request with no answer comes back empty after
 * one frame. Events reach a DeviceManager listener as "tag message" strings.
 */
package device.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.apdu.ApduFactory;
import app.ble.DeviceManager;
import app.syvivia.ConnectionType;
import app.websocket.AbstractConnection;
import app.websocket.ConnectionState;
import app.tasks.MultiTaskHandler;
import device.bridge2.ReaderSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.ObfuscatedUtils;

/** The EMV reader (DynaFlex) against a stand-in device that answers the frames it is sent. */
@RunWith(RobolectricTestRunner.class)
public class EmvDeviceBridgeTest {
    /** The capabilities reply (D101) and the 1001 acknowledgement, as emulatePayment replays them. */
    static final String D101_REPLY = "AA0081048200D10182040000000084820035D10181072B06010401F6098501028925E223E121E11FE11DC41B020501020102000401010201020101050300000001050000010102";
    static final String START_REPLY = "AA00810482001001820401000000";

    /** A DynaFlex on loopback: connects at once, records every frame and answers D101 and 1001. */
    static class FakeDynaFlex extends AbstractConnection {
        /**
         * Each entry is the hex of one frame. The list is synchronized because frames can be sent
         * from reader threads.
         */
        final List<String> sent = Collections.synchronizedList(new ArrayList<>());

        /**
         * The state changes at once, with no handshake.
         */
        @Override public void connect() { setState(ConnectionState.Connected); }
        @Override public void disconnect() { setState(ConnectionState.Disconnected); }
        /**
         * Only the callback is kept; sendData answers through it.
         */
        @Override public void initialize(Context context, MultiTaskHandler callback) { this.callback = callback; }

        @Override
        public void sendData(byte[] frame) {
            // For "AA0081040100D101...", hex characters 12 to 15 (bytes 6 and 7) give "D101".
            String hex = ObfuscatedUtils.bytesToHex(frame);
            sent.add(hex);
            // Frame: AA 00 | 81 04 01 00 <command id> | 84 ...
            String command = hex.substring(12, 16);
            String reply = command.equals("D101") ? D101_REPLY : command.equals("1001") ? START_REPLY : null;
            if (reply != null) {
                // Replying on a new thread means the answer reaches the callback only after
                // sendData has returned, and from a different thread than the sender's.
                new Thread(() -> callback.onDataReceived(ObfuscatedUtils.hexToBytes(reply))).start();
            }
        }
    }

    final Context context = RuntimeEnvironment.getApplication();
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    EmvDeviceBridge reader;
    DeviceManager manager;

    @Before
    public void createReader() {
        // The arguments are the USB link type, an empty field, the model name and the device path.
        // The path is never opened, because the tests install the fake themselves.
        reader = ReaderDiscovery.createDevice(context, ConnectionType.USB, "", "DynaFlex", "/dev/bus/usb/001/002");
        manager = new DeviceManager(context);
        manager.listener = (tag, message) -> events.add(tag + " " + message);
        reader.addListener(manager);
    }

    /**
     * The fake must be initialized with the reader's config and set as its state before
     * openDevice, so that the reader opens against it.
     */
    FakeDynaFlex connect() {
        FakeDynaFlex device = new FakeDynaFlex();
        MultiTaskHandler config = reader.getOrCreateConfig();
        device.initialize(context, config);
        config.state = device;
        reader.getStatus().openDevice();
        return device;
    }

    @Test
    public void theReaderDecodesFramesIntoTheEventsEmulatePaymentReplays() throws Exception {
        // Collects every event the session logs while simulating. runBlocking runs the suspend
        // function to completion from Java.
        List<String> replay = Collections.synchronizedList(new ArrayList<>());
        ReaderSession session = new ReaderSession(context);
        session.setEventLogger((tag, message) -> replay.add(tag + " " + message));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> session.simulateTransaction(Collections.emptyMap(), continuation));
        List<String> expected = new ArrayList<>();
        // DeviceResponse and DeviceNotification events carry a frame's hex after the tag. Feeding
        // that frame to the reader should raise the same events in the same order.
        for (String event : replay) {
            String tag = event.substring(0, event.indexOf(' '));
            if (tag.equals("DeviceResponse") || tag.equals("DeviceNotification")) {
                reader.parseDeviceMessage(ObfuscatedUtils.hexToBytes(event.substring(tag.length() + 1)));
            }
            // The replay's TransactionResult does not come from its own notification.
            if (!tag.equals("ConnectionState") && !tag.equals("TransactionResult")) {
                expected.add(event);
            }
        }
        // The TransactionResult and Signature events the reader raises itself are dropped before
        // comparing.
        events.removeIf(e -> e.startsWith("TransactionResult ") || e.startsWith("Signature "));
        assertEquals(expected, events);
    }

    @Test
    public void notificationsWithoutTag84StillReachTheListeners() {
        // A VAS error with no payload gives an empty error text.
        reader.parseDeviceMessage(ObfuscatedUtils.hexToBytes("AA0081048300010182042001100000"));
        // The text ends with a comma because the error text after it is empty.
        assertEquals(true, events.contains("TransactionStatus vas_error,Apple VAS Error,"));
        // A transaction result with no payload.
        reader.parseDeviceMessage(ObfuscatedUtils.hexToBytes("AA00810483000101820420080302"));
    }

    @Test
    public void startPaymentAsksForTheEntryModesThenStartsTheTransaction() throws Exception {
        FakeDynaFlex device = connect();
        // The test expects state 5 right after openDevice on the fake.
        assertEquals(5, reader.getConnectionState());
        ReaderSession session = new ReaderSession(context);
        // The reader is the only discovered device, so index 0 selects it.
        session.parent.setDiscoveredDevices(new ArrayList<>(Collections.singletonList(reader)));
        assertNotNull(session.selectDevice(0));
        session.startPayment("12.50");
        String started = "OperationStatus operation_started,1001,Operation Started,01000000 : All good / requested operation was successful.";
        // Waits up to 5 s for the started event, which names 1001, the command the fake
        // acknowledges with START_REPLY.
        long end = System.currentTimeMillis() + 5000;
        while (!events.contains(started) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Exactly two frames are sent, in this order: the D101 request, then the 1001 start.
        assertEquals(2, device.sent.size());
        assertEquals("AA0081040100D101", device.sent.get(0).substring(0, 16));
        String start = device.sent.get(1);
        assertEquals("AA00810401001001", start.substring(0, 16));
        // Amount 12.50 as 9F02 in BCD, currency 0840 as 5F2A.
        assertEquals(true, start.contains("9F0206000000001250"));
        assertEquals(true, start.contains("5F2A020840"));
        assertEquals(true, events.contains(started));
    }

    @Test
    public void theSessionGivesUpWhenTheReaderNeverAnswers() {
        // Records frames but never replies.
        FakeDynaFlex silent = new FakeDynaFlex() {
            @Override public void sendData(byte[] frame) { sent.add(ObfuscatedUtils.bytesToHex(frame)); }
        };
        MultiTaskHandler config = reader.getOrCreateConfig();
        silent.initialize(context, config);
        config.state = silent;
        reader.getStatus().openDevice();
        assertNull(reader.getOrCreateSession().j(ApduFactory.create("D101")));
        // Only one frame reached the silent device: the request was sent once and not repeated
        // before null came back.
        assertEquals(1, silent.sent.size());
    }
}
