// Stand-in for the comm-helper library's link factory (not available here); written from its callers.
// No Bluetooth or USB peer exists here: each link it makes connects at once and keeps the bytes written to it,
// appended to the file the setting terminal.links names (default target/terminal-links.bin); nothing ever
// arrives on it, so a receive waits out its timeout and returns no bytes. The USB host's peers are the devices
// the system's USB manager lists.
package com.pax.gl.commhelper.impl;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.pax.gl.commhelper.ICommBt;
import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.exception.CommException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Hands out one shared factory built on the application context, whose links are all FileLink
 * objects; the Bluetooth and BLE ones get no USB manager and so list no USB peers.
 */
public class PaxGLComm {
    private static PaxGLComm instance;
    private final Context context;

    private PaxGLComm(Context context) {
        this.context = context;
    }

    public static synchronized PaxGLComm getInstance(Context context) {
        if (instance == null) {
            instance = new PaxGLComm(context.getApplicationContext());
        }
        return instance;
    }

    public ICommBt createBt(String address) {
        // The address is ignored here, where the library's link would reach the device at that
        // address; every link made writes to the same file.
        return new FileLink(null);
    }

    public ICommBt createBle(String address) {
        return new FileLink(null);
    }

    public ICommUsbHost createUsbHost() {
        return new FileLink((UsbManager) context.getSystemService(Context.USB_SERVICE));
    }

    /** Appends data to the links' file (also the serial port stand-in's). */
    public static synchronized void keep(byte[] data) throws IOException {
        File file = new File(System.getProperty("terminal.links", "target/terminal-links.bin"));
        File dir = file.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(data);
        }
    }

    static final class FileLink implements ICommBt, ICommUsbHost {
        private final UsbManager usb;
        private volatile EConnectStatus status = EConnectStatus.DISCONNECTED;
        private volatile int recvTimeout;

        FileLink(UsbManager usb) {
            this.usb = usb;
        }

        @Override
        public EConnectStatus getConnectStatus() {
            return status;
        }

        @Override
        public void setConnectTimeout(int timeoutMs) {
        }

        @Override
        public void setSendTimeout(int timeoutMs) {
        }

        @Override
        public void setRecvTimeout(int timeoutMs) {
            recvTimeout = timeoutMs;
        }

        @Override
        public void connect() {
            status = EConnectStatus.CONNECTED;
        }

        @Override
        public void disconnect() {
            status = EConnectStatus.DISCONNECTED;
        }

        @Override
        public void send(byte[] data) throws CommException {
            try {
                connected(CommException.ERR_SEND);
                keep(data);
            } catch (IOException e) {
                throw new CommException(CommException.ERR_SEND, e.getMessage());
            }
        }

        @Override
        public byte[] recv(int expLen) throws CommException {
            connected(CommException.ERR_RECV);
            try {
                Thread.sleep(recvTimeout);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new byte[0];
        }

        @Override
        public byte[] recvNonBlocking() throws CommException {
            connected(CommException.ERR_RECV);
            return new byte[0];
        }

        private void connected(int err) throws CommException {
            if (status != EConnectStatus.CONNECTED) {
                throw new CommException(err, "not connected");
            }
        }

        @Override
        public void cancelRecv() {
        }

        @Override
        public void reset() {
        }

        /**
         * The chosen device is ignored here, unlike the library, which talks to the device set; a
         * USB link writes to the same file whatever device was given.
         */
        @Override
        public void setUsbDevice(UsbDevice device, Object option, int interfaceIndex) {
        }

        @Override
        public ArrayList<IUsbDeviceInfo> getPeerDevice() {
            ArrayList<IUsbDeviceInfo> peers = new ArrayList<>();
            for (UsbDevice device : usb == null ? new ArrayList<UsbDevice>() : usb.getDeviceList().values()) {
                peers.add(new IUsbDeviceInfo() {
                    @Override
                    public boolean isPaxDevice() {
                        return true;
                    }

                    @Override
                    public UsbDevice getDevice() {
                        return device;
                    }
                });
            }
            return peers;
        }
    }
}
