/*
 * Checks that an MMS-family reader reaches bridge state 5 over a WebSocket link and over a BLE
 * link, and that bytes handed to the link reach the other end. The WebSocket test starts a
 * loopback server on a free port and points the bridge at it. It waits for the state, sends one
 * frame and reads it back from a queue the server fills, then closes and expects state 2. The BLE
 * test grants the connect permission and bonds a device, registers a GATT service on the shadow
 * GATT, and calls the connected callback by hand. It then checks the bytes last written for the
 * packet header.
 */
package app.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import app.syvivia.ConnectionType;
import app.syvivia.ReaderFamily;
import app.syvivia.SyviViaBridge;
import app.tasks.MultiTaskHandler;
import app.websocket.AbstractConnection;
import app.websocket.BleDevice;
import app.websocket.WebSocketConnection;
import device.bridge.EmvDeviceBridge;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Connecting a DynaFlex-type (MMS) reader: the connection type picks the link (here WebSocket),
 * the bridge sees it Connected, frames go out to the reader, and closing ends in Disconnected.
 * The reader is a stand-in WebSocket server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class MmsLinkTest {
    @Test
    public void webSocketReaderConnectsCarriesFramesAndCloses() throws Exception {
        // The server thread fills this queue and the test thread drains it with a timed poll, so
        // the frame crosses threads without other locking.
        BlockingQueue<byte[]> atReader = new LinkedBlockingQueue<>();
        // Released in onStart, once the server listens; connecting before that would race the
        // bind.
        CountDownLatch started = new CountDownLatch(1);
        WebSocketServer reader = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            // Opens, closes, text messages and errors are ignored, because only binary frames feed
            // the assertions.
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
            }

            @Override
            public void onMessage(WebSocket conn, ByteBuffer message) {
                // Copies exactly the bytes from the buffer's position to its limit, so a 4-byte
                // frame gives a 4-byte array for assertArrayEquals.
                byte[] frame = new byte[message.remaining()];
                message.get(frame);
                atReader.add(frame);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        // start runs the server on its own thread and returns at once, hence the latch wait; no
        // onStart within five seconds fails the test.
        reader.start();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        try {
            EmvDeviceBridge bridge = new EmvDeviceBridge();
            bridge.initialize(RuntimeEnvironment.getApplication(),
                    new SyviViaBridge(ReaderFamily.MMS, ConnectionType.WEBSOCKET, "ws://127.0.0.1:" + reader.getPort(), 0), null);

            bridge.getStatus().openDevice();
            // Polls at most 500 times 10 ms, about 5 s, and stops as soon as the state is 5; a
            // timeout shows up as a failed assertEquals.
            for (int i = 0; i < 500 && bridge.state != 5; i++) {
                Thread.sleep(10);
            }

            assertEquals(5, bridge.state);
            // Casting the config to MultiTaskHandler and reading its state field reaches the link
            // object the bridge opened.
            AbstractConnection link = (AbstractConnection) ((MultiTaskHandler) bridge.getOrCreateConfig()).state;
            assertTrue(link instanceof WebSocketConnection);
            // The frame is sent raw and must arrive byte for byte, so the WebSocket link adds no
            // framing of its own.
            link.sendData(new byte[]{(byte) 0xAA, 0, 0x10, 0x01});
            assertArrayEquals(new byte[]{(byte) 0xAA, 0, 0x10, 0x01}, atReader.poll(5, TimeUnit.SECONDS));

            // The state is checked right after closeDevice with no polling, so it must reach 2
            // before the call returns.
            bridge.getStatus().closeDevice();
            assertEquals(2, bridge.state);
        } finally {
            // Stopping in finally frees the port and the server thread even when an assertion
            // fails.
            reader.stop();
        }
    }

    @Test
    public void bleReaderConnectsAfterDiscoveryAndGetsFramedPackets() throws Exception {
        // The permission and the bonded state are set before openDevice, so the link sees a
        // granted, bonded device when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        String address = "00:11:22:AA:BB:CC";
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        EmvDeviceBridge bridge = new EmvDeviceBridge();
        bridge.initialize(RuntimeEnvironment.getApplication(),
                new SyviViaBridge(ReaderFamily.MMS, ConnectionType.BLUETOOTH_LE, address, 0), null);

        bridge.getStatus().openDevice();
        // link.gatt is used right below without waiting, so openDevice must already have created
        // it; the services are added before any discovery runs.
        BleDevice link = (BleDevice) ((MultiTaskHandler) bridge.getOrCreateConfig()).state;
        // The stand-in reader: the MMS service with a notifying data and a writable command characteristic.
        BluetoothGattService service = new BluetoothGattService(BleDevice.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // With random UUIDs, the link can find these characteristics only through the service UUID
        // and their properties, not through a fixed characteristic UUID.
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // Gives the data characteristic a writable descriptor under the link's CLIENT_CONFIG_UUID
        // for the notification setup.
        data.addDescriptor(new BluetoothGattDescriptor(BleDevice.CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(data);
        service.addCharacteristic(command);
        ShadowBluetoothGatt gatt = shadowOf(link.gatt);
        gatt.addDiscoverableService(service);
        // Without this the shadow refuses setCharacteristicNotification on the data
        // characteristic.
        gatt.allowCharacteristicNotification(data);
        // No radio connects, so the connected event goes by hand into the link's own callback;
        // discovery and notification setup then run through the shadow and the main looper.
        link.gattCallback.onConnectionStateChange(link.gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Each pass idles the main looper so posted GATT callbacks run, then sleeps 10 ms; 300
        // passes cap the wait at about 3 s.
        for (int i = 0; i < 300 && bridge.state != 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(5, bridge.state);
        link.sendData(new byte[]{(byte) 0xAA, 0, 0x10, 0x01, 0x02});
        // Compares by reference: the loop ends only when a different array than the one seen
        // before sending is reported, meaning a new write landed.
        byte[] before = gatt.getLatestWrittenBytes();
        byte[] written = before;
        for (int i = 0; i < 300 && written == before; i++) {
            Thread.sleep(10);
            written = gatt.getLatestWrittenBytes();
        }
        // One packet: sequence 0, index 0, then [0, length 00 00 00 05] and the data.
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 0, 5, (byte) 0xAA, 0, 0x10, 0x01, 0x02}, written);
    }
}

