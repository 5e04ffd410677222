package com.pax.renvanix.bluetooth;

/** A failed Bluetooth connect, send or receive. */
public class BluetoothException extends Exception {
    public BluetoothException(String message) {
        super(message);
    }
}
