package app.ppscra;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.bluetooth.CommandHandler;

import java.nio.charset.StandardCharsets;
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
        link.context = this.context;
        this.state = ConnectionState.Connecting;
        link.connect();
    }

    /** The link's state (2 to 5) is kept and handed to the reader as the reader's own (2, 3, 5, 6). */
    public final void onLinkState(int linkState) {
        this.state = linkState == 4 ? ConnectionState.Connected
                : linkState == 3 ? ConnectionState.Connecting
                : linkState == 5 ? ConnectionState.Disconnecting : ConnectionState.Disconnected;
        tellReader(1, linkState >= 4 ? linkState + 1 : linkState);
    }

    /** Posts to the reader's handler (the owner's b): what 1 a state in arg1, what 2 a card read. */
    private void tellReader(int what, int arg) {
        Object reader = this.owner == null ? null : ((com.google.android.material.datepicker.c) this.owner).b;
        if (reader != null) {
            ((Handler) reader).obtainMessage(what, arg, 0).sendToTarget();
        }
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

    /**
     * A response to the awaited command ends it. Anything else is a card read: tracks 1 to 3, each
     * as status, length and characters; they go to cardDataInfo and the reader is told.
     */
    public final void onData(byte[] data) {
        Response awaited = nextResponse();
        if (awaited != null && data[0] == awaited.code) {
            this.lastResponse = data;
            finishCommand();
            return;
        }
        Log.i("s", "PPSCRA card data length=" + data.length);
        String[] tracks = {"", "", ""};
        byte[] statuses = new byte[3];
        for (int i = 0, at = 0; i < 3 && at + 2 <= data.length; i++) {
            int length = Math.min(data[at + 1] & 0xFF, data.length - at - 2);
            statuses[i] = data[at];
            tracks[i] = new String(data, at + 2, length, StandardCharsets.US_ASCII);
            at += 2 + length;
        }
        CardDataInfo card = this.cardDataInfo;
        card.track1 = tracks[0];
        card.track2 = tracks[1];
        card.track3 = tracks[2];
        card.track1Status = statuses[0];
        card.track2Status = statuses[1];
        card.track3Status = statuses[2];
        tellReader(2, 0);
    }
}
