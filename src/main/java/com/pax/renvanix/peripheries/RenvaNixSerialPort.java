/*
 * Opens and uses a serial port through a PortManagerAdapter whose COM port is fixed when the
 * object is built. connect turns the parity, baud rate, data bits and stop bits from the
 * parameters into a text attribute string and opens the port with it. send splits the outgoing
 * data into pieces of at most 8 KB before passing them on. Receiving, resetting and disconnecting
 * are forwarded directly to the same adapter.
 */
package com.pax.renvanix.peripheries;

import android.content.Context;
import android.os.Build;

import com.pax.renvanix.device.PortManagerAdapter;
import com.pax.renvanix.util.LogStaticWrapper;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Serial port utils.
 */
public class RenvaNixSerialPort {

    public final PortManagerAdapter driver;
    public final SerialPortParameters parameters;

    /**
     * constructor.
     * @param context context
     * @param parameters parameters
     */
    public RenvaNixSerialPort(Context context, SerialPortParameters parameters){
        Context appContext = context.getApplicationContext();
        this.parameters = parameters;

        // default COM1 on A80
        byte com;
        // A negative port number means the default port, which is 1 when the device model is "A80"
        // and 0 on any other model.
        if(parameters.getComPort() >= 0){
            com = (byte) parameters.getComPort();
        }else {
            com = Build.MODEL.equals("A80") ? (byte)1 : (byte)0;
        }
        LogStaticWrapper.getLog().v("ComPort=" + Byte.toString(com));
        driver = new PortManagerAdapter(appContext, com);
    }

    /**
     * connect.
     * @return result
     */
    public ConnectResult connect(){
        // set attributes.
        String parity; // e/o/n
        // Parity 1 maps to "e" and -1 maps to "o". Both 0 and any other value fall back to "n".
        switch (parameters.getParityCheck()){
            case 1: // EVEN
                parity = "e";
                break;
            case -1: // ODD
                parity = "o";
                break;
            case 0: // NONE
            default:
                parity = "n";
                break;
        }
        // For example, baud rate 9600, 8 data bits, parity 0 and 1 stop bit give "9600,8,n,1".
        String attr = parameters.getBaudRate() + "," + parameters.getDataBits() + "," + parity + "," + parameters.getStopBits();
        LogStaticWrapper.getLog().v("Serial Attr="+attr);
        int ret = driver.open(attr);
        // Any non-negative return counts as success. A negative code is looked up in errorMessages
        // only to build the log line.
        if(ret >= 0){
            LogStaticWrapper.getLog().v("Open ret=" + String.valueOf(ret));
            return new ConnectResult(ConnectResult.RESULT_CONNECT_OK);
        }else {
            LogStaticWrapper.getLog().v(
                    "Open ret=" + String.valueOf(ret)
                            +", Error Msg: "
                            + PortManagerAdapter.errorMessages.get(ret) );
            return new ConnectResult(ConnectResult.RESULT_CONNECT_ERROR);
        }
    }

    /**
     * disconnect.
     */
    public void disconnect(){
        LogStaticWrapper.getLog().v("disconnect");
        driver.close();
    }

    /**
     * receive data.
     * @param timeout timeout
     * @return receive data
     */
    public byte[] recvBlocking(int maxBuffer, int timeout) {
        return driver.receive(maxBuffer, timeout);
    }

    /**
     * reset buffer.
     */
    public void reset() {
        driver.reset();
    }

    /**
     * send data in chunks of 8 KB.
     * @param data data to send
     */
    public void send(byte[] data) {
        int capacity = data.length;
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        buffer.put(data);
        ((Buffer) buffer).clear();
        // Each pass sends min(remaining, 8192) bytes. For example, 20000 bytes go out as 8192,
        // 8192 and 3616, and an empty array sends nothing.
        for (; capacity > 0; capacity -= 1024 * 8) {
            int size = Math.min(capacity, 1024 * 8);
            byte[] temp = new byte[size];
            buffer.get(temp, 0, size);
            driver.send(temp);
        }
    }

    /**
     * result of connection.
     */
    public static class ConnectResult {
        public final String result;
        public final static String RESULT_CONNECT_OK = "OK";
        public final static String RESULT_CONNECT_ERROR = "CONNECT ERROR";
        public ConnectResult(String result){
            this.result = result;
        }
        public String getResult() {
            return this.result;
        }
        @Override
        public String toString(){
            return this.result;
        }
    }
}
