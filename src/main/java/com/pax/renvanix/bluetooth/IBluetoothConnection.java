package com.pax.renvanix.bluetooth;

/** A Bluetooth (classic or BLE) link to a terminal. */
public interface IBluetoothConnection {
    /** Refreshes the connected state by probing the link. */
    void checkIsConnect();

    void connect(int timeout, String address) throws BluetoothException;

    void disconnect();

    byte[] recv(int size) throws BluetoothException;

    void reset();

    void send(byte[] data) throws BluetoothException;

    void setRecvTimeout(int timeout);

    void setSendTimeout(int timeout);
}
