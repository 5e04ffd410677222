/*
 * Opens a serial port through a driver chosen by which of two external UART classes ExternalClass
 * reports, then reads and writes through that driver. open() must succeed before syncRead or
 * syncWrite, because both call m_uart directly. close() and reset() do nothing until a driver
 * exists. Once m_uart is set, by open() or first by a subclass, later opens reuse it and skip the
 * selection.
 */
package com.pax.renvanix.uart;

import com.pax.renvanix.ASerialPort;
import com.pax.renvanix.ExternalClass;
import com.pax.renvanix.connection.INormalConnection;

import serialport.NativeSerialPort;
import serialport.SecondarySerialPort;

public class UartConnection implements INormalConnection{
    public final String port;
    public final String settings;
    /**
     * Stays null when open() returns -9 or -10, so no driver exists after those results.
     */
    public ASerialPort m_uart = null;

    public UartConnection(String port, String settings) {
        this.port = port;
        this.settings = settings;
    }

    @Override
    public void close() {
        if (m_uart != null) {
            m_uart.close();
        }
    }

    @Override
    public int open() {
        // An existing driver is reopened with the same port and settings, without checking the
        // external classes again.
        if (null != m_uart) {
            return m_uart.open(port, settings);
        }

        if (ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR100) != null
                && ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR7000) == null) {
            m_uart = new NativeSerialPort();//VR100
        } else if (ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR100) == null
                && ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR7000) != null) {
            m_uart = new SecondarySerialPort();//VR7000
        } else if (ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR100) != null
                && ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR7000) != null) {
            return -9;//need jar only one
        } else {
            return -10;//don't find port type
        }

        return m_uart.open(port, settings);
    }

    @Override
    public boolean portTxPoolCheck() {
        return true;
    }

    @Override
    public void reset() {
        if (m_uart != null) {
            m_uart.reset();
        }
    }

    @Override
    public int syncRead(byte[] formatData, int formatLen, int timeout) {
        int retLen = 0;
        long lTime = System.currentTimeMillis();
        byte[] TmpBuffer = new byte[1024];
        // Loops until formatLen bytes arrive or timeout milliseconds pass, asking for at most 1024
        // bytes per read, so formatLen 3000 takes at least three reads (1024, 1024, 952). A zero
        // result retries, a negative one ends the call with -1, and a timeout returns a count that
        // can fall short of formatLen.
        while ((System.currentTimeMillis() - lTime) < timeout && retLen < formatLen) {
            int nResult = m_uart.readData(TmpBuffer, Math.min(formatLen - retLen, TmpBuffer.length));
            if (nResult > 0) {
                System.arraycopy(TmpBuffer, 0, formatData, retLen, nResult);
                retLen += nResult;
            } else if (nResult < 0) {
                return -1;
            }
        }
        return retLen;
    }

    @Override
    public int syncWrite(String data, int timeout) {

        int nLen = m_uart.writeData(data);
        return nLen;
    }
}
