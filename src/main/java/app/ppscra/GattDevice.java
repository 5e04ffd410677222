package app.ppscra;

import android.os.Looper;
import android.util.Log;

import app.bluetooth.CommandHandler;

import java.util.LinkedList;

/**
 * Drives a PPSCRA reader over its link: commands go out one at a time, each answered by a response
 * starting with the same command byte or given up after COMMAND_TIMEOUT_MS (errorCode 2).
 */
public final class GattDevice {
    public static final long COMMAND_TIMEOUT_MS = 5000L;
    public PpscraConnection connection;
    public Object owner;
    public ConnectionState state = ConnectionState.Disconnected;
    public int errorCode;
    public byte[] lastResponse;
    public final LinkedList<Response> pending = new LinkedList<>();
    public CommandHandler timeoutHandler;
    /** The PPSCRA reader's state as SyviViaReader builds it: link flags, buffers and what the reader reported. */
    public Object callback;
    public LinkedList<byte[]> commandQueue;
    public boolean busy;
    public int retryCount;
    public int bytesRead;
    public int expectedLength;
    public boolean connected;
    public boolean opened;
    public boolean reading;
    public boolean cancelled;
    public app.handler.DeviceHandler mainHandler;
    public android.content.Context context;
    public PPSCRAConfig config;
    public app.data.DataBuffer responseBuffer;
    public app.data.DataBuffer requestBuffer;
    public CardDataInfo cardDataInfo;
    public CardData cardData;
    public app.callback.Callback dataCallback;
    public app.callback.Callback statusCallback;

    public final void start() {
        PpscraConnection link = this.connection;
        if (link == null) {
            return;
        }
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.timeoutHandler = new CommandHandler(this, looper);
        link.device = this;
        this.state = ConnectionState.Connecting;
        link.connect();
    }

    public final void onLinkState(int linkState) {
        this.state = linkState == 4 ? ConnectionState.Connected
                : linkState == 3 ? ConnectionState.Connecting
                : linkState == 5 ? ConnectionState.Disconnecting : ConnectionState.Disconnected;
    }

    /** The command whose response is awaited, or null. */
    public final synchronized Response nextResponse() {
        return this.pending.peekFirst();
    }

    /** Ends the awaited command (answered or timed out). */
    public final synchronized void finishCommand() {
        this.pending.pollFirst();
        if (this.timeoutHandler != null) {
            this.timeoutHandler.removeMessages(1);
        }
    }

    public final boolean sendRawCommand(byte[] command) {
        PpscraConnection link = this.connection;
        if (link == null || command == null || command.length == 0) {
            return false;
        }
        synchronized (this) {
            this.errorCode = 0;
            this.pending.addLast(new Response(command[0]));
        }
        if (this.timeoutHandler != null) {
            this.timeoutHandler.sendEmptyMessageDelayed(1, COMMAND_TIMEOUT_MS);
        }
        return link.sendData(command);
    }

    public final void onData(byte[] data) {
        Response awaited = nextResponse();
        if (awaited != null && data[0] == awaited.code) {
            this.lastResponse = data;
            finishCommand();
        } else {
            Log.i("s", "PPSCRA data length=" + data.length);
            this.lastResponse = data;
        }
    }
}
