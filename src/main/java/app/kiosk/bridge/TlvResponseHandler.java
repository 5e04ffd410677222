package app.kiosk.bridge;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import kotlin.jvm.functions.Function1;

import app.serializer.ReaderSlot;

import codec.Base64Codec;

import util.ObfuscatedUtils;

import listener.ResultListener;

import java.util.ArrayList;
import java.util.Locale;

import us.onehive.kiosk.MainActivity;

import tlv.ApduReplyMessage;
import app.mtlib.ApduSession;
import tlv.ApduStatusMessage;
import tlv.TlvFrame;
import tlv.TlvNode;

/**
 * The Object fields are cast differently per use. The device methods need handler as Handler,
 * sessionRef as ApduSession and activity as ReaderSlot. The auth callbacks need Function1, String
 * and MainActivity, so one instance suits only one set.
 */
public final class TlvResponseHandler implements ResultListener {
    public final int kind;
    public Object activity;
    public String key;
    public Object callback;
    public Object handler;
    public int attempt;
    public Object frames;
    public Object sessionRef;


    public TlvResponseHandler(MainActivity activity, String key, Function1 callback, Function1 handler, int attempt,
                              ArrayList frames, String sessionRef) {
        kind = 0;
        this.activity = activity;
        this.key = key;
        this.callback = callback;
        this.handler = handler;
        this.attempt = attempt;
        this.frames = frames;
        this.sessionRef = sessionRef;
    }

    // Forwards the raw response and its encoded form, then splits the TLV list into frames
    // that start at each 0xC0 tag.
    public void OnDeviceResponse(byte[] data) {
        Log.i("l", "OnDeviceResponse");

        Handler handler = (Handler) this.handler;

        // A null or empty response sends nothing and parses nothing.
        if (data != null && data.length > 0) {
            if (handler != null) {
                // Raw bytes go out first with what=2, then the Base64 text with what=1.
                Message message = new Message();
                message.what = 2;
                message.obj = data;
                handler.sendMessage(message);
            }

            if (handler != null) {
                Message message = new Message();
                message.what = 1;
                message.obj = Base64Codec.encode(data);
                handler.sendMessage(message);
            }

            ArrayList<TlvNode> nodes = ObfuscatedUtils.parseTlvList(data);
            byte ksn = 0;
            byte cct = 0;
            byte ctt = 0;
            byte mask = 0;
            int tag = 0;
            byte[] serid = null;
            int frameCount = 0;

            for (int i = 0; i < nodes.size(); i++) {
                TlvNode node = nodes.get(i);
                if (node == null) {
                    continue;
                }
                byte[] tagArray = node.tag;
                if (tagArray != null) {
                    // Only single-byte tags are read, and other tags are skipped.
                    if (tagArray.length == 1) {
                        switch (tagArray[0]) {
                        case (byte) 0xC0:
                            // Each new 0xC0 closes the frame built so far. Values read before the
                            // first 0xC0 are discarded by the reset below.
                            if (frameCount > 0) {
                                dispatchFrame(new TlvFrame(serid, ksn, cct, ctt, mask, tag));
                            }
                            byte[] value1 = node.value;
                            if (value1 != null && value1.length > 0) {
                                // Only the first value byte is kept, and a missing or empty value
                                // counts as 0.
                                ksn = value1[0];
                            } else {
                                ksn = 0;
                            }
                            cct = 0;
                            ctt = 0;
                            mask = 0;
                            tag = 0;
                            serid = null;
                            frameCount++;
                            break;
                        case (byte) 0xC1:
                            byte[] value = node.value;
                            if (value != null && value.length > 0) {
                                cct = value[0];
                            } else {
                                cct = 0;
                            }
                            break;
                        case (byte) 0xC2:
                            byte[] value2 = node.value;
                            if (value2 != null && value2.length > 0) {
                                ctt = value2[0];
                            } else {
                                ctt = 0;
                            }
                            break;
                        case (byte) 0xC3:
                            byte[] value3 = node.value;
                            if (value3 != null && value3.length > 0) {
                                mask = value3[0];
                            } else {
                                mask = 0;
                            }
                            break;
                        case (byte) 0xC4:
                            // 0xC4 and 0xE0 both fill serid. The later one in a frame wins, and
                            // tag records which one it was.
                            serid = node.value;
                            tag = 0xC4;
                            break;
                        case (byte) 0xE0:
                            serid = node.value;
                            tag = 0xE0;
                            break;
                        }
                    }
                }
            }

            // The last frame has no following 0xC0, so it is sent here.
            if (frameCount > 0) {
                dispatchFrame(new TlvFrame(serid, ksn, cct, ctt, mask, tag));
            }
        }
    }


    public void dispatchFrame(TlvFrame frame) {
        Handler handler = (Handler) this.handler;
        // Only types 2 and 3 are posted, as what=3 and what=4. Other types are dropped.
        switch (frame.kind) {
        case 2:
            if (handler != null) {
                ApduReplyMessage apdu = new ApduReplyMessage(
                        frame.data, frame.kind, frame.type, frame.code, frame.status, frame.tag);
                Message message = new Message();
                message.what = 3;
                message.obj = apdu;
                handler.sendMessage(message);
            }
            break;

        case 3:
            if (handler != null) {
                ApduStatusMessage status = new ApduStatusMessage(
                        frame.data, frame.kind, frame.type, frame.code, frame.status, frame.tag);
                Message message = new Message();
                message.what = 4;
                message.obj = status;
                handler.sendMessage(message);
            }
            break;
        }
    }


    // Returns 0 when the command was handed to the reader session, 9 otherwise.
    public int sendCommand(byte[] command) {
        ApduSession session = (ApduSession) sessionRef;
        // The command goes out only when sessionRef's state is 3, and it is sent through the
        // slot's session. An exception from send also yields 9.
        if (session != null && session.state == 3) {
            ReaderSlot slot = (ReaderSlot) activity;
            try {
                ApduSession s = (ApduSession) slot.session;
                if (s != null) {
                    s.send(command);
                    return 0;
                }
            } catch (Exception e) {}
        }
        return 9;
    }

    @Override
    public void finalize() throws Throwable {
        // Instances with kind 1 only log and skip super.finalize().
        switch (kind) {
            case 1:
                Log.i("l", "**** finalize");
                return;
            default:
                super.finalize();
                return;
        }
    }


    @Override
    public void onSuccess(final Object value) {
        // A non-String or null token throws inside the try, and the error reaches the handler
        // callback.
        final String accessToken = (String) value;
        final MainActivity activity = (MainActivity) this.activity;
        try {
            String acceptedMsg = ("accepted key=" + key + " tokenLen=" + accessToken.length());
            activity.debugLog(acceptedMsg);
            ((Function1) callback).invoke(accessToken);
        } catch (Throwable crash) {
            String errMsg = crash.getMessage();
            activity.logFe("f", "HKA authUnlimited onSuccess crash: " + crash.getClass().getSimpleName() + ": " + errMsg);
            Function1 handler = (Function1) this.handler;
            String cm = crash.getMessage();
            // A crash without a message is reported as "Error auth FE".
            handler.invoke((cm != null ? cm : "Error auth FE"));
        }
    }

    // Moves on to the next candidate key when the error points at the key or the licence check.
    @Override
    public void onFailure(final Throwable throwable) {
        final ArrayList candidateList = (ArrayList) frames;
        final Function1 handler = (Function1) this.handler;
        final int attempt = this.attempt;
        final MainActivity activity = (MainActivity) this.activity;
        try {
            String msg = throwable.getMessage() != null ? throwable.getMessage() : "Unknown error";
            String rejectedMsg = ("key=" + key + " rejected: " + msg);
            activity.debugLog(rejectedMsg);
            // Locale.ROOT keeps the lowercasing independent of the device locale.
            String m = msg.toLowerCase(Locale.ROOT);
            // Accented and unaccented spellings are both listed so either form of the server text
            // matches.
            boolean isCryptoErr = m.contains("clave p")
                    || m.contains("p\u00fablica inv\u00e1lida")
                    || m.contains("publica invalida")
                    || m.contains("verificaci\u00f3n de licencia")
                    || m.contains("verificacion de licencia");
            // A retry happens only while another candidate remains. With 3 candidates, attempts 0
            // and 1 retry and attempt 2 reports the error.
            if (isCryptoErr && attempt + 1 < candidateList.size()) {
                // The retry reuses the same callbacks and sessionRef, now read as a String.
                MainActivity.tryPublicKeyCandidates(candidateList, activity, (String) sessionRef, handler, (Function1) callback, attempt + 1);
            } else {
                handler.invoke(msg);
            }
        } catch (Throwable crash) {
            String errMsg = crash.getMessage();
            activity.logFe("f", "HKA authUnlimited onException crash: " + crash.getClass().getSimpleName() + ": " + errMsg);
            String cm = crash.getMessage();
            handler.invoke((cm != null ? cm : "Error auth FE"));
        }
    }


    /**
     * This leaves every field null or 0 and sets kind to 1.
     */
    public TlvResponseHandler() {
        super();
        kind = 1;
    }
}
