package com.google.android.material.datepicker;

import android.util.Log;

import java.util.Arrays;

import app.apdu.ApduCommand;
import app.bluetooth.TerminalTaskThread;
import app.einvoice.Controller;
import app.ppscra.GattDevice;
import app.tasks.MultiTaskHandler;
import device.bridge.EmvDeviceBridge;
import util.ObfuscatedUtils;

/**
 * Merged reader session (the name is R8's). EMV role (EmvDeviceBridge.scheduler): j sends one
 * command and waits for the reader's response to that command id; the bridge hands it every
 * response (h), notification (g) and data file (f). b is the reader's transport config
 * (MultiTaskHandler), e the reader and f the data of the signature capture that e starts, a its
 * step. PPSCRA role
 * (SyviViaReader, DeviceTask kind 2): a the device type, b the handler, c the address, d_2 the
 * connection, e the GATT device, f the owner.
 */
public final class c {
    /** How long j waits for the response. */
    public static final long RESPONSE_TIMEOUT_MS = 5000L;

    public int a;
    public Object b;
    public Object c;
    public Object d_2;
    public Object e;
    public Object f;

    private final Object lock = new Object();
    private byte[] awaited;
    private ApduCommand response;

    /**
     * Sends request and returns the payload (tag 84) of the response with the same command id,
     * read as a message; null when no response came in time or it has no payload. The awaited id
     * is set before sending, so a response that comes back at once is not missed.
     */
    public final ApduCommand j(ApduCommand request) {
        synchronized (lock) {
            awaited = request.header;
            response = null;
        }
        ((EmvDeviceBridge) ((MultiTaskHandler) b).peer).sendMessage(request);
        ApduCommand reply;
        synchronized (lock) {
            long deadline = System.currentTimeMillis() + RESPONSE_TIMEOUT_MS;
            long left = RESPONSE_TIMEOUT_MS;
            while (response == null && left > 0) {
                try {
                    lock.wait(left);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    break;
                }
                left = deadline - System.currentTimeMillis();
            }
            reply = response;
            awaited = null;
            response = null;
        }
        return reply == null ? null : Controller.parse(reply.getTagValue("84"));
    }

    /** A response (82) from the reader: it ends j's wait when it answers the awaited command. */
    public final void h(ApduCommand apdu) {
        synchronized (lock) {
            if (awaited != null && Arrays.equals(awaited, apdu.getInstruction())) {
                response = apdu;
                lock.notifyAll();
            }
        }
    }

    /** A notification (83): the bridge reports it to the listeners itself; only logged here. */
    public static void g(ApduCommand apdu) {
        Log.d("c", "notification " + ObfuscatedUtils.bytesToHex(apdu.getInstruction()));
    }

    /** A data file (84): the bridge reports it to the listeners itself; only logged here. */
    public final void f(ApduCommand apdu) {
        Log.d("c", "data file " + ObfuscatedUtils.bytesToHex(apdu.getInstruction()));
    }

    /** Starts sending the captured signature data (command D821) to the reader on a worker thread. */
    public final void e(byte[] data, EmvDeviceBridge reader) {
        this.f = data;
        this.e = reader;
        new TerminalTaskThread(this, 3).start();
    }

    /** PPSCRA role: forgets the card and PIN data the reader reported, once they were sent on. */
    public final void c() {
        GattDevice device = (GattDevice) this.e;
        device.cardDataInfo.reset();
        device.cardData.status = 0;
        device.cardData.primary = null;
        device.cardData.secondary = null;
    }

    /** PPSCRA role: the reader's serial number, null until it reported it. */
    public final byte[] d() {
        return ((GattDevice) this.e).config.serialNumber;
    }

    /** The signature capture's step (2 sending, 10 done). */
    public final void l(int step) {
        this.a = step;
    }
}
