package app.syvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import reader.StandInReader;
import reader.StandInUsbConnection;
import reader.StandInUsbRequest;
import us.onehive.kiosk.MainActivity;

/** The reader channel as the Dart side uses it: MainActivity registers it on the engine's messenger. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInUsbConnection.class, StandInUsbRequest.class})
public class SyviViaChannelTest {
    static final String CHANNEL = "<syvivia>";
    static final String EVENTS = "<syvivia>/events";
    // Flutter answers an unhandled call with a null reply, while success(null) decodes to null;
    // this sentinel keeps the two cases apart.
    static final Object NOT_IMPLEMENTED = new Object();
    static final String ADDRESS = "00:11:22:33:44:55";

    DartExecutor dart;
    // Written by the Dart receiver and read by the test thread, so every access synchronizes on
    // the list.
    final List<Map<?, ?>> events = new ArrayList<>();

    @Before
    public void startApp() {
        // setup runs the activity lifecycle, so the engine and its channels exist before any call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        // Keeps only non-null messages on the events channel, decoded as success envelopes;
        // everything else sent to Dart is dropped.
        dart.setDartReceiver((channel, message, reply) -> {
            if (EVENTS.equals(channel) && message != null) {
                synchronized (events) {
                    events.add((Map<?, ?>) StandardMethodCodec.INSTANCE.decodeEnvelope(message));
                }
            }
        });
    }

    /** Sends a call and runs the main looper until the reply (or 10 s). */
    Object call(String channel, String method, Object arguments) {
        // The one-element array tells "no reply yet" (null reference) apart from a reply whose
        // value is null.
        AtomicReference<Object[]> answer = new AtomicReference<>();
        dart.handleMessageFromDart(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)),
                reply -> answer.set(new Object[] {reply == null ? NOT_IMPLEMENTED : StandardMethodCodec.INSTANCE.decodeEnvelope(reply)}));
        long end = System.currentTimeMillis() + 10000;
        // Replies are posted to the main looper, so the loop runs it, and sleeps so background
        // threads can progress, for up to 10 s.
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        assertNotNull("no reply to " + method, answer.get());
        return answer.get()[0];
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    // Reads alternating String keys and values; an odd count throws on the missing value.
    static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    Map<?, ?> lastEvent() {
        synchronized (events) {
            return events.isEmpty() ? null : events.get(events.size() - 1);
        }
    }

    @Test
    public void emulatePaymentStreamsTheReplayedEventsUntilTheTimeout() {
        // Subscribing first makes the emulated events flow to the receiver.
        assertEquals(null, call(EVENTS, "listen", null));
        assertEquals(true, call(CHANNEL, "emulatePayment", args("amount", "1.00", "options", args("timeout", 10))));
        long end = System.currentTimeMillis() + 10000;
        // Waits, for up to 10 s, until the latest event carries TIMEOUT, which ends the replayed
        // sequence.
        while ((lastEvent() == null || !"TIMEOUT".equals(lastEvent().get("data"))) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        // The full replay is twelve events: the first is a connecting state, the eighth shows
        // WELCOME and the twelfth shows TIMEOUT.
        assertEquals(12, events.size());
        assertEquals(args("type", "ConnectionState", "data", "connecting"), events.get(0));
        assertEquals(args("type", "DisplayMessage", "data", "WELCOME"), events.get(7));
        assertEquals(args("type", "DisplayMessage", "data", "TIMEOUT"), events.get(11));
    }

    @Test
    public void noEventReachesDartAfterCancel() {
        call(EVENTS, "listen", null);
        // Once cancelled, the TransactionError that startTransaction sends without a reader (see
        // startTransactionWithoutAConnectedReaderAnswersFalse) must not reach Dart.
        assertEquals(null, call(EVENTS, "cancel", null));
        call(CHANNEL, "startTransaction", args("amount", "1.00"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    /** Starts scanDevices, answers the BLE scan with one DynaFlex II Go and ends the 3 s window. */
    List<?> scanOneBleReader() {
        BluetoothAdapter adapter = ((BluetoothManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The shadow adapter must be enabled for the scan to start.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("DynaFlex II Go");
        AtomicReference<Object> answer = new AtomicReference<>();
        // The reply arrives only after the scan window closes, so it is collected asynchronously.
        dart.handleMessageFromDart(CHANNEL, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("scanDevices", null)),
                reply -> answer.set(StandardMethodCodec.INSTANCE.decodeEnvelope(reply)));
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        long end = System.currentTimeMillis() + 5000;
        // Polls in real time until the code under test registers a scan callback, for up to 5 s.
        while (scanner.getScanCallbacks().isEmpty() && System.currentTimeMillis() < end) {
            sleep(10);
        }
        ScanCallback callback = scanner.getScanCallbacks().iterator().next();
        // AD type 7: complete list of 128-bit service UUIDs, the DynaFlex service, little-endian.
        java.nio.ByteBuffer record = java.nio.ByteBuffer.allocate(18).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // Length byte 17 covers the type byte plus 16 UUID bytes, for 18 bytes in all; the low 64
        // bits come first because the record is little-endian.
        record.put((byte) 17).put((byte) 7).putLong(BleScanThread.DYNAFLEX_UUID.getLeastSignificantBits())
                .putLong(BleScanThread.DYNAFLEX_UUID.getMostSignificantBits());
        // Callback type 1 with RSSI -50 and timestamp 0, delivered as if from the scanner.
        callback.onScanResult(1, new ScanResult(device, ScanRecord.parseFromBytes(record.array()), -50, 0L));
        // The scan window ends on the main looper 3 s (looper time) after the scan started.
        end = System.currentTimeMillis() + 5000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            // Each pass moves looper time forward 500 ms, so the 3 s window closes after about six
            // passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            sleep(10);
        }
        return (List<?>) answer.get();
    }

    /** The data of the first event of that type whose data starts so, waiting for it (10 s). */
    String awaitEvent(String type, String start) {
        // Scans all captured events on each pass, so the result is the earliest match, not the
        // latest; it polls every 10 ms for up to 10 s.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (events) {
                for (Map<?, ?> event : events) {
                    // An empty start matches any data of that type; the data must be a String, or
                    // the cast throws.
                    if (type.equals(event.get("type")) && ((String) event.get("data")).startsWith(start)) {
                        return (String) event.get("data");
                    }
                }
            }
        }
        // Lists every captured event so a failure shows what did arrive.
        throw new AssertionError("no " + type + " " + start + " in " + events);
    }

    /** Calls a method that scans, letting the BLE scan window pass. */
    Object callScanning(String method) {
        // Unlike call, this advances looper time 500 ms per pass so the scan window can close, and
        // it returns null if no reply comes within 10 s.
        AtomicReference<Object> answer = new AtomicReference<>();
        dart.handleMessageFromDart(CHANNEL, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, null)),
                reply -> answer.set(StandardMethodCodec.INSTANCE.decodeEnvelope(reply)));
        for (long end = System.currentTimeMillis() + 10000; answer.get() == null && System.currentTimeMillis() < end; sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return answer.get();
    }

    /** Connects the selected reader, pays 12.50 with a card, cancels a payment of 3.00 and disconnects. */
    void payThenCancelThenDisconnect(StandInReader reader) {
        // Listening first means the connection and transaction events are captured.
        call(EVENTS, "listen", null);
        assertEquals(true, call(CHANNEL, "connectDevice", null));
        awaitEvent("ConnectionState", "connected");
        assertEquals(true, call(CHANNEL, "startTransaction", args("amount", "12.50")));
        awaitEvent("DisplayMessage", "AMOUNT 12.50");
        assertTrue(reader.tap());
        // EMV tag 9F02 is the authorised amount, length 06, with 12.50 carried as 1250 minor units
        // in twelve BCD digits: 000000001250.
        assertTrue(awaitEvent("AuthorizationRequest", "").contains("9F0206000000001250"));
        assertTrue(awaitEvent("TransactionResult", "").startsWith("9F0206000000001250"));
        awaitEvent("TransactionStatus", "transaction_approved");
        assertEquals(true, call(CHANNEL, "startTransaction", args("amount", "3.00")));
        awaitEvent("DisplayMessage", "AMOUNT 3.00");
        // The second payment is cancelled before any tap, so it ends in host_cancelled rather than
        // an approval.
        assertEquals(true, call(CHANNEL, "cancelTransaction", null));
        awaitEvent("TransactionStatus", "host_cancelled");
        assertEquals(true, call(CHANNEL, "disconnectDevice", null));
        awaitEvent("ConnectionState", "disconnected");
    }

    @Test
    public void theSelectedOfTwoUsbReadersPaysCancelsAndDisconnects() {
        StandInReader first = StandInReader.attachUsb(RuntimeEnvironment.getApplication());
        StandInReader second = StandInReader.attachUsb(RuntimeEnvironment.getApplication());
        List<?> readers = (List<?>) callScanning("scanDevices");
        assertEquals(2, readers.size());
        // Not the first one listed, which a link without the reader's address would open.
        Map<?, ?> selected = (Map<?, ?>) call(CHANNEL, "selectDevice", args("index", 1));
        payThenCancelThenDisconnect(first.address.equals(selected.get("address")) ? first : second);
    }

    @Test
    public void aBleReaderIsFoundPaysCancelsAndDisconnects() {
        StandInReader reader = StandInReader.attachBle(RuntimeEnvironment.getApplication());
        assertEquals(reader.address, ((Map<?, ?>) ((List<?>) callScanning("scanDevices")).get(0)).get("address"));
        call(CHANNEL, "selectDevice", args("index", 0));
        payThenCancelThenDisconnect(reader);
    }

    @Test
    public void autoConnectDeviceConnectsTheBleReaderItFinds() {
        StandInReader reader = StandInReader.attachBle(RuntimeEnvironment.getApplication());
        call(EVENTS, "listen", null);
        // autoConnectDevice scans, then answers with the map of the reader it connected.
        assertEquals(reader.address, ((Map<?, ?>) callScanning("autoConnectDevice")).get("address"));
        awaitEvent("ConnectionState", "connected");
    }

    @Test
    public void scanDevicesListsTheAdvertisingReader() {
        List<?> devices = scanOneBleReader();
        assertEquals(1, devices.size());
        Map<?, ?> reader = (Map<?, ?>) devices.get(0);
        assertEquals(ADDRESS, reader.get("address"));
        assertEquals("BLUETOOTH_LE_EMV", reader.get("connectionType"));
        assertEquals("Disconnected", reader.get("connectionState"));
        // Only the end of the name is checked, because the name is built from more than the
        // advertised name.
        assertTrue(((String) reader.get("name")).endsWith("DynaFlex II Go] DynaFlex II Go"));
    }

    @Test
    public void aScannedReaderIsSelectedByIndexOrByAddressInAnyForm() {
        scanOneBleReader();
        // A dashed address that differs in its last byte matches nothing: the answer is null and
        // no device is selected.
        assertEquals(null, call(CHANNEL, "selectDeviceByAddress", args("address", "00-11-22-33-44-66")));
        assertEquals(args(), call(CHANNEL, "getSelectedDevice", null));
        // An address with no separators still matches the colon form, so the comparison ignores
        // separators.
        Map<?, ?> byAddress = (Map<?, ?>) call(CHANNEL, "selectDeviceByAddress", args("address", "001122334455"));
        assertEquals(ADDRESS, byAddress.get("address"));
        // Selecting by index 0 and getDevice both return the same map as selection by address.
        assertEquals(byAddress, call(CHANNEL, "selectDevice", args("index", 0)));
        assertEquals(byAddress, call(CHANNEL, "getDevice", null));
        assertEquals("Disconnected", call(CHANNEL, "getConnectionState", null));
    }

    @Test
    public void startTransactionWithoutAConnectedReaderAnswersFalse() {
        call(EVENTS, "listen", null);
        // The refusal is both a false reply and a TransactionError event explaining why.
        assertEquals(false, call(CHANNEL, "startTransaction", args("amount", "1.00")));
        assertEquals(args("type", "TransactionError", "data", "Reader not connected"), lastEvent());
    }

    @Test
    public void removeBondByNameRemovesTheReadersBondAndThenFindsItUnbonded() {
        StandInReader reader = StandInReader.attachBle(RuntimeEnvironment.getApplication());
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // removeBond accepts the reader's name in the address argument; afterwards the adapter
        // reports no bond.
        assertEquals(true, call(CHANNEL, "removeBond", args("address", "DynaFlex II Go")));
        assertEquals(BluetoothDevice.BOND_NONE, adapter.getRemoteDevice(reader.address).getBondState());
        // A second removal by address, with the bond already gone, still answers true.
        assertEquals(true, call(CHANNEL, "removeBond", args("address", reader.address)));
    }

    @Test
    public void anUnknownMethodIsNotImplemented() {
        // A recognised method gives some reply, which must not be confused with the notImplemented
        // sentinel checked next.
        assertNotNull(call(CHANNEL, "configureNativeTransaction", args("quickChip", false)));
        assertEquals(NOT_IMPLEMENTED, call(CHANNEL, "noSuchMethod", null));
    }
}
