package usbrecv;

import com.pax.renvanix.proxy.ProxyPosConnection;
import com.pax.renvanix.usb.UsbPosConnection;

/** Reads the bytes of a proxy message from a USB POS link. */
public final class UsbRecvSource implements ProxyPosConnection.RecvSource {

    public final UsbPosConnection connection;

    public UsbRecvSource(UsbPosConnection connection) {
        this.connection = connection;
    }

    @Override
    public int read(byte[] buf, int len, int timeout) {
        return connection.connection.syncRead(buf, len, timeout);
    }
}
