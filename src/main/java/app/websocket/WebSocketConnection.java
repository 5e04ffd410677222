/*
 * Wraps a java_websocket client as an AbstractConnection. connect builds a client whose callbacks
 * move the shared state through Connecting, Connected, Disconnected and Error. Each binary frame
 * is copied out and handed to the MultiTaskHandler given to initialize. sendData writes one binary
 * frame only while the socket is open.
 */
package app.websocket;

import android.content.Context;
import android.util.Log;

import app.tasks.MultiTaskHandler;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

/**
 * The MMS reader's WebSocket link: the address is the ws:// or wss:// URI of the reader. Binary
 * frames from the reader go to the manager; sendData sends one binary frame. B guards sending and
 * C guards connecting.
 */
public final class WebSocketConnection extends AbstractConnection {
    public Object B;
    public Object C;
    public WebSocketClient client;

    @Override
    public void initialize(Context context, MultiTaskHandler callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void connect() {
        synchronized (this.C) {
            // A new client is built only from Disconnected or Error, so a second call while
            // Connecting or Connected cannot replace a live client.
            if (this.state != ConnectionState.Disconnected && this.state != ConnectionState.Error) {
                Log.i("g", "State is not Disconnected, cannot connect at this time.");
                return;
            }
            setState(ConnectionState.Connecting);
            try {
                // A malformed or null address makes the URI constructor throw, which the catch
                // below turns into an error.
                this.client = new WebSocketClient(new URI(this.address)) {
                    @Override
                    public void onOpen(ServerHandshake handshake) {
                        setState(ConnectionState.Connected);
                    }

                    @Override
                    public void onMessage(String message) {
                        Log.i("g", "text frame ignored: " + message);
                    }

                    @Override
                    public void onMessage(ByteBuffer bytes) {
                        // Copies exactly the bytes from the buffer's position to its limit into a
                        // new array for the callback.
                        byte[] data = new byte[bytes.remaining()];
                        bytes.get(data);
                        if (callback != null) {
                            callback.onDataReceived(data);
                        }
                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        setState(ConnectionState.Disconnected);
                    }

                    @Override
                    public void onError(Exception ex) {
                        // String.valueOf turns a null exception message into the text "null".
                        errorMessage = String.valueOf(ex.getMessage());
                        setState(ConnectionState.Error);
                    }
                };
                // Returns without waiting for the handshake; the state stays Connecting until
                // onOpen or onError runs.
                this.client.connect();
            } catch (Exception e) {
                this.errorMessage = String.valueOf(e.getMessage());
                setState(ConnectionState.Error);
                // Passing through Error and ending at Disconnected leaves the connection where
                // connect may be called again.
                setState(ConnectionState.Disconnected);
            }
        }
    }

    @Override
    public void disconnect() {
        WebSocketClient c = this.client;
        // The field is cleared before closing, so a concurrent sendData finds null and returns.
        this.client = null;
        if (c != null) {
            setState(ConnectionState.Disconnecting);
            c.close();
        }
        setState(ConnectionState.Disconnected);
    }

    @Override
    public void sendData(byte[] data) {
        synchronized (this.B) {
            WebSocketClient c = this.client;
            // When there is no client or it is not open, the data is dropped with only a log line.
            if (c == null || !c.isOpen()) {
                Log.i("g", "sendData: not connected");
                return;
            }
            c.send(data);
        }
    }
}
