package app.bluetooth;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.device.DeviceSession;
import device.SyviViaReader;
import app.kiosk.bridge.TlvResponseHandler;
import tlv.ApduReplyMessage;
import tlv.ApduStatusMessage;

/**
 * Handler callback of several owners, by kind: 0 the audio link (ReaderConnection): what 1 a
 * decoded frame, what 9 a decoder timer ran out; 1 a DeviceSession: what 1 its link's state, what 2
 * bytes from the reader (split into frames by its TlvResponseHandler), what 3 a reply, what 4 a
 * status frame; 2 a PPSCRA reader (SyviViaReader): what 1 its state, what 2 a card was read; 5 a
 * TlvResponseHandler: frames (what 3, 4) go on to the session's handler.
 */
public final class DeviceCallback implements Handler.Callback {
    public final Object owner;
    public final int kind;

    public DeviceCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (this.kind) {
            case 0: {
                ReaderConnection reader = (ReaderConnection) this.owner;
                if (message.what == 9) {
                    Log.i("k", "Audio timer " + message.arg1 + " expired after " + message.arg2 + " ms");
                    return true;
                }
                if (message.what == 1 && message.obj instanceof byte[]) {
                    MscraDevice device = reader.owner;
                    if (device != null) {
                        device.handleCardData((byte[]) message.obj);
                        device.handleCommandData((byte[]) message.obj);
                    }
                    return true;
                }
                return false;
            }
            case 1: {
                DeviceSession session = (DeviceSession) this.owner;
                if (message.what == 1) {
                    // The link's state 1 to 4 (disconnected, connecting, connected,
                    // disconnecting) becomes the reader's 2, 3, 5, 6.
                    session.updateState(new int[]{2, 2, 3, 5, 6}[message.arg1], null);
                    return true;
                }
                if (message.what == 2 && session.device != null) {
                    session.device.OnDeviceResponse((byte[]) message.obj);
                    return true;
                }
                if (message.what == 3) {
                    session.handleResponse((ApduReplyMessage) message.obj);
                    return true;
                }
                if (message.what == 4) {
                    session.handleIncomingFrame((ApduStatusMessage) message.obj);
                    return true;
                }
                return false;
            }
            case 2: {
                SyviViaReader reader = (SyviViaReader) this.owner;
                if (message.what == 1) {
                    reader.updateState(message.arg1, null);
                    return true;
                }
                if (message.what == 2) {
                    reader.sendCardData();
                    return true;
                }
                return false;
            }
            default: {
                TlvResponseHandler proxy = (TlvResponseHandler) this.owner;
                Handler target = (Handler) proxy.frames;
                if ((message.what == 3 || message.what == 4) && target != null) {
                    target.sendMessage(Message.obtain(target, message.what, message.obj));
                    return true;
                }
                return false;
            }
        }
    }
}
