/*
 * Connects to a CMF reader over an RFCOMM socket and passes what it sends to the session's
 * handler. open() checks the address, creates the socket and starts a thread. run() connects,
 * reports state 3 and delivers each chunk it reads until the stream ends or fails, then closes the
 * socket and reports state 1. send() writes on the caller's thread, and close() closes the socket,
 * which also ends the read loop.
 */
package app.mtlib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import app.bluetooth.BluetoothConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/** A CMF reader over Bluetooth classic (RFCOMM, serial port profile) at its MAC address. */
public final class MtlibBluetoothSession extends ApduSession {
    public BluetoothSocket socket;

    @Override
    public void open() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A missing adapter or a malformed MAC reports state 1 without passing through state 2.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(this.address)) {
            setState(1);
            return;
        }
        setState(2);
        try {
            this.socket = adapter.getRemoteDevice(this.address).createRfcommSocketToServiceRecord(BluetoothConstants.SPP_UUID);
        } catch (IOException e) {
            setState(1);
            return;
        }
        new Thread(this, "CMF Bluetooth").start();
    }

    @Override
    public void run() {
        BluetoothSocket s = this.socket;
        try {
            s.connect();
            setState(3);
            InputStream in = s.getInputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                // Each chunk is copied to its read length, so the 1024-byte buffer can be reused
                // by the next read.
                deliver(Arrays.copyOf(buffer, n));
            }
        } catch (IOException e) {
            Log.i("k", "CMF Bluetooth closed: " + e.getMessage());
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        setState(1);
    }

    @Override
    public void send(byte[] data) {
        try {
            this.socket.getOutputStream().write(data);
        } catch (Exception e) {
            Log.i("k", "CMF Bluetooth send failed: " + e.getMessage());
        }
    }

    @Override
    public void close() {
        setState(4);
        try {
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (IOException ignored) {
        }
        setState(1);
    }
}
