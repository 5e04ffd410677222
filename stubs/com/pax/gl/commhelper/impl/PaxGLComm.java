// Stand-in for the comm-helper library's link factory (not available here); written from its callers.
// No Bluetooth or USB peer exists here: every link it makes stays DISCONNECTED, connect() fails
// with ERR_CONNECT, and the USB host lists no peer device.
package com.pax.gl.commhelper.impl;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.pax.gl.commhelper.ICommBt;
import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.exception.CommException;

import java.util.ArrayList;

public class PaxGLComm {
    private static PaxGLComm instance;

    public static synchronized PaxGLComm getInstance(Context context) {
        if (instance == null) {
            instance = new PaxGLComm();
        }
        return instance;
    }

    public ICommBt createBt(String address) {
        return new NoPeerLink("bluetooth " + address);
    }

    public ICommBt createBle(String address) {
        return new NoPeerLink("ble " + address);
    }

    public ICommUsbHost createUsbHost() {
        return new NoPeerLink("usb");
    }

    static final class NoPeerLink implements ICommBt, ICommUsbHost {
        private final String name;

        NoPeerLink(String name) {
            this.name = name;
        }

        @Override
        public EConnectStatus getConnectStatus() {
            return EConnectStatus.DISCONNECTED;
        }

        @Override
        public void setConnectTimeout(int timeoutMs) {
        }

        @Override
        public void setSendTimeout(int timeoutMs) {
        }

        @Override
        public void setRecvTimeout(int timeoutMs) {
        }

        @Override
        public void connect() throws CommException {
            throw new CommException(CommException.ERR_CONNECT, "no " + name + " peer");
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void send(byte[] data) throws CommException {
            throw new CommException(CommException.ERR_SEND, "not connected");
        }

        @Override
        public byte[] recv(int expLen) throws CommException {
            throw new CommException(CommException.ERR_RECV, "not connected");
        }

        @Override
        public byte[] recvNonBlocking() throws CommException {
            throw new CommException(CommException.ERR_RECV, "not connected");
        }

        @Override
        public void cancelRecv() {
        }

        @Override
        public void reset() {
        }

        @Override
        public void setUsbDevice(UsbDevice device, Object option, int interfaceIndex) {
        }

        @Override
        public ArrayList<IUsbDeviceInfo> getPeerDevice() {
            return new ArrayList<>();
        }
    }
}
