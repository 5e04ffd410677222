/*
 * Singleton connection that moves through ConnectionState values using the base setState, and acts
 * as its own ConnectionListener for failures. connect and getDeviceList both go through
 * connectAsync, each with its own client holder. A failure there reaches onConnectionState, which
 * reports Error and then Disconnected. disconnect reports Disconnecting, waits, then reports
 * Disconnected. setAddress picks address2, which sendData checks after logging the payload as hex.
 */
package app.websocket;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.internal.clearcut.s_2;

import java.util.ArrayList;

import app.tasks.MultiTaskHandler;
import device.bridge.ReaderDiscovery;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import util.ObfuscatedUtils;

public final class BluetoothConnection extends AbstractConnection implements ConnectionListener {
    public static final BluetoothConnection INSTANCE = new BluetoothConnection();
    public static ArrayList deviceList;
    public static String deviceAddress = null;
    public static String defaultAddress;
    /**
     * One-element arrays serve as writable slots that connectAsync fills; connect uses
     * connectionHolder and getDeviceList uses pendingHolder.
     */
    public final MqttAsyncClient[] connectionHolder = {null};
    public final MqttAsyncClient[] pendingHolder = {null};
    public String address2 = "";
    public ReaderDiscovery deviceListCallback = null;

    /**
     * Each call replaces the static deviceList with a new empty list and installs the shared
     * ReaderDiscovery listener.
     */
    public static ArrayList getDeviceList() {
        BluetoothConnection connection = INSTANCE;
        connection.deviceListCallback = ReaderDiscovery.INSTANCE;
        deviceList = new ArrayList();
        connectAsync(connection.pendingHolder, null, connection.deviceListCallback);
        try {
            MqttAsyncClient client = connection.pendingHolder[0];
        } catch (Exception e) {
            s_2.n(e, new StringBuilder("Exception getDeviceList: "), "h");
        }
        return deviceList;
    }

    /**
     * The holder must be a non-empty array. Failures are logged and, when a listener is given,
     * passed to its onConnectionState.
     */
    public static void connectAsync(MqttAsyncClient[] holder, String address, ConnectionListener listener) {
        try {
            // Clearing the slot throws only for a null or empty holder. Only then does the logging
            // and listener path below run, and the listener receives the message of the second
            // exception raised inside that path.
            holder[0] = null;
        } catch (Exception e) {
            s_2.n(e, new StringBuilder("Exception connectAsync: "), "h");
            try {
                MqttAsyncClient client = holder[0];
                throw new NullPointerException();
            } catch (Exception connectError) {
                s_2.n(connectError, new StringBuilder("Exception connectAsync: "), "h");
                if (listener != null) {
                    try {
                        Log.i("h", "Callback OnConnectionState: " + connectError.getMessage());
                        listener.onConnectionState(connectError.getMessage());
                    } catch (Exception callbackError) {
                        Log.e("h", String.valueOf(callbackError.getMessage()));
                    }
                }
            }
        }
    }

    @Override
    public void onConnectionState(String errorMessage) {
        try {
            // The message is stored before the Error transition so it is in place when setState
            // forwards Error. Ending at Disconnected lets connect accept a new attempt.
            this.errorMessage = errorMessage;
            setState(ConnectionState.Error);
            setState(ConnectionState.Disconnected);
        } catch (Exception e) {
        }
    }


    @Override
    public void connect() {
        // Only Disconnected or Error allow a new attempt. Connecting is reported before
        // connectAsync so that any failure's Error follows it. The target is the static
        // deviceAddress, not the address field.
        if (this.state == ConnectionState.Disconnected || this.state == ConnectionState.Error) {
            Log.i("h", "connecting");
            setState(ConnectionState.Connecting);
            connectAsync(this.connectionHolder, deviceAddress, this);
            return;
        }
        Log.i("h", "State is not Disconnected, cannot connect at this time.");
    }

    @Override
    public void disconnect() {
        MqttAsyncClient[] holder = this.connectionHolder;
        setState(ConnectionState.Disconnecting);
        try {
            // Blocks the calling thread for 200 ms. An interruption is only logged, and
            // Disconnected is reported in every case.
            Thread.sleep(200L);
            MqttAsyncClient client = holder[0];
        } catch (Exception e) {
            s_2.n(e, new StringBuilder("Exception disconnect: "), "h");
        }
        setState(ConnectionState.Disconnected);
    }

    @Override
    public void initialize(Context context, MultiTaskHandler callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void sendData(byte[] data) {
        Log.i("h", "Sending: ".concat(ObfuscatedUtils.bytesToHex(data)));
        try {
            if (this.address2.endsWith("/")) {
                MqttAsyncClient client = this.connectionHolder[0];
            }
        } catch (Exception e) {
            s_2.n(e, new StringBuilder("Exception sendData: "), "h");
        }
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
        try {
            int lastIndexOf = address.lastIndexOf("/");
            if (lastIndexOf >= 0) {
                address.substring(lastIndexOf + 1);
                address.substring(0, lastIndexOf + 1);
                this.address2 = defaultAddress;
            }
        } catch (Exception e) {
            s_2.n(e, new StringBuilder("Exception setAddress: "), "h");
        }
    }
}
