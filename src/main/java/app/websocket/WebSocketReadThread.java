package app.websocket;

import android.util.Log;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.framing.CloseFrame;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A WebSocket client connection's socket side: the socket and its output stream, the engine
 * (webSocket) whose queued frames the write thread (TaskRunner type 17) sends, and the lost-
 * connection check (DeviceTask type 13) run every interval nanoseconds.
 */
public final class WebSocketReadThread {
    public Socket socket;
    public OutputStream output;
    public WebSocketImpl webSocket;
    public WebSocket adapter;
    public final Object lock = new Object();
    public long interval;
    /** System.nanoTime() of the last pong the connection received. */
    public volatile long lastPong = System.nanoTime();

    /** A failed read or write ends the connection. */
    public final void reportError(IOException e) {
        Log.i("g", "WebSocket I/O error: " + e.getMessage());
        if (this.webSocket != null) {
            this.webSocket.eot();
        }
    }

    /** Closes a connection that has not answered a ping since minimumPongTime; pings it otherwise. */
    public static void checkAdapter(WebSocketReadThread thread, WebSocket connection, long minimumPongTime) {
        if (!(connection instanceof WebSocketImpl)) {
            return;
        }
        WebSocketImpl impl = (WebSocketImpl) connection;
        if (thread.lastPong < minimumPongTime) {
            impl.closeConnection(CloseFrame.ABNORMAL_CLOSE, "The connection was closed because the other endpoint did not respond with a pong in time.");
        } else if (impl.isOpen()) {
            impl.sendPing();
        }
    }
}
