package com.pax.renvanix.connection;

/** A byte link to the terminal (UART, USB, Bluetooth) as the transaction engine drives it. */
public interface INormalConnection {
    void close();

    /** 0 or more on success, a negative code otherwise. */
    int open();

    /** Whether the send pool is ready for more data. */
    boolean portTxPoolCheck();

    /** Drops pending input. */
    void reset();

    /** Reads up to len bytes into buf within timeout ms; the count read, or a negative code. */
    int syncRead(byte[] buf, int len, int timeout);

    /** Sends data; 0 or more on success, a negative code otherwise. */
    int syncWrite(String data, int timeout);
}
