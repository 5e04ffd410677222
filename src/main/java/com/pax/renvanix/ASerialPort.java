package com.pax.renvanix;

/**
 * A serial port driver used by UartConnection. Bytes received beyond a read request wait in
 * m_uart_buffer (m_uart_bufferLen of them) for the next read.
 */
public abstract class ASerialPort {

    /** The driver's underlying port object, if it keeps one. */
    public Object mSerialPort;
    public byte[] m_uart_buffer = new byte[1024];
    public int m_uart_bufferLen;

    public abstract void close();

    /** Opens port with settings; 0 or more on success, a negative code otherwise. */
    public abstract int open(String port, String settings);

    public abstract void reset();

    /** Up to size bytes into buffer: the count, or a negative code. */
    public abstract int readData(byte[] buffer, int size);

    /** 0 on success, a negative code otherwise. */
    public abstract int writeData(String data);
}
