/*
 * Drives a serial port through PortManagerAdapter and keeps any bytes read beyond a caller's
 * request in the inherited m_uart_buffer, so readData hands them out first on the next call.
 * open() must run before reset, readData or writeData, which use driver directly. close() releases
 * the driver and empties the leftover count.
 */
package com.pax.renvanix.usb;

import android.content.Context;

import com.pax.renvanix.ASerialPort;
import com.pax.renvanix.Log;
import com.pax.renvanix.device.PortManagerAdapter;
import com.pax.renvanix.internal.util.CommUtil;
import com.pax.renvanix.util.LogStaticWrapper;

import java.io.IOException;
import java.util.Arrays;

public class serialPort_Android extends ASerialPort {

    public final Context context;
    public PortManagerAdapter driver;

    public serialPort_Android(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void close() {
        if (null != driver) {
            driver.close();
            mSerialPort  = null;
            // The buffer is kept for a later open; only its content is dropped.
            m_uart_bufferLen = 0;
            driver = null;
        }
    }

    @Override
    public int open(String SerialPort, String Settings) {
        // port ids: 0 = default, 1 = COM2, 3 = PINPAD
        int serialPort = 0;
        if (SerialPort.toUpperCase().equals("PINPAD"))
            serialPort = 3;
        else if (SerialPort.toUpperCase().equals("COM2"))
            serialPort = 1;
        driver = new PortManagerAdapter(this.context, (byte) serialPort);
        // Settings must be a plain integer baud rate, or parseInt throws NumberFormatException;
        // "115200" becomes "115200,8,n,1", which sets 8 data bits, no parity and 1 stop bit.
        int baudRate = Integer.parseInt(Settings);
        Settings = baudRate + ",8,n,1";
        int ret = driver.open(Settings);
        LogStaticWrapper.getLog().v("Open ret=" + ret);
        return ret;
    }

    @Override
    public void reset() {
        driver.reset();
    }

    @Override
    public int readData(byte[] buffer, int size) {
        int ret;
        int offset ;
        int len = 0;
        byte[] TmpBuffer = new byte[1024];
        // Leftovers come first and are shifted to the start of m_uart_buffer. Example: with 5
        // bytes stored and size 8, all 5 are copied; if the driver then returns 6, only 3 fit and
        // the other 3 are stored for the next call, which returns 8.
        if (m_uart_bufferLen <= 0) {
            len = 0;
        } else {
            if (m_uart_bufferLen > size) {
                len = size;
            } else {
                len = m_uart_bufferLen;
            }
            System.arraycopy(m_uart_buffer, 0, buffer, 0, len);
            offset = len;
            System.arraycopy(m_uart_buffer, offset, TmpBuffer, 0,
                    m_uart_bufferLen - len);
            Arrays.fill(m_uart_buffer, 0, m_uart_buffer.length, (byte) 0);
            System.arraycopy(TmpBuffer, 0, m_uart_buffer, 0, m_uart_bufferLen);
            m_uart_bufferLen -= len;
        }
        if (len == size) {
            return len;
        }

        // The driver is asked for size bytes even when leftovers already filled part of buffer,
        // which is why the surplus branch below can be taken.
        byte[] tmp = driver.receive(size, 500);
        ret = tmp.length;
        if (ret < 0) {
            return -1;
        }

        if (ret + len <= size) {
            System.arraycopy(tmp, 0, buffer, len, tmp.length);
            ret += len;
        } else {
            offset = size - len;
            System.arraycopy(tmp, 0, buffer, len, offset);
            m_uart_bufferLen = ret - offset;
            Arrays.fill(m_uart_buffer, 0, m_uart_buffer.length, (byte) 0);
            System.arraycopy(tmp, offset, m_uart_buffer, 0,
                    m_uart_bufferLen);
            ret = size;
        }
        return ret;
    }

    @Override
    public int writeData(String data) {
        try {
            byte[] msgBuf = CommUtil.getSendBuf(data);
            driver.send(msgBuf);
            // Success returns 0 rather than a byte count. An IOException closes the driver and
            // returns -1.
            return 0;
        } catch (IOException e) {
            Log.exceptionLog(e);
            driver.close();
            return -1;
        }
    }
}
