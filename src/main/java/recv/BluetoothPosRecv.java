/*
 * Lets a proxy connection read from a Bluetooth POS link by copying each received chunk into the
 * caller's buffer.
 */
package recv;

import com.pax.renvanix.bluetooth.BluetoothException;
import com.pax.renvanix.bluetooth.BluetoothPosConnection;
import com.pax.renvanix.proxy.ProxyPosConnection;

/** Reads the bytes of a proxy message from a Bluetooth POS link. */
public final class BluetoothPosRecv implements ProxyPosConnection.RecvSource {

    public final BluetoothPosConnection connection;

    public BluetoothPosRecv(BluetoothPosConnection connection) {
        this.connection = connection;
    }

    @Override
    public int read(byte[] buf, int len, int timeout) {
        try {
            connection.connection.setRecvTimeout(timeout);
            byte[] got = connection.connection.recv(len);
            // At most len bytes are copied, so any extra bytes are dropped; the count is returned,
            // or -1 when the link throws.
            int n = Math.min(got.length, len);
            System.arraycopy(got, 0, buf, 0, n);
            return n;
        } catch (BluetoothException e) {
            return -1;
        }
    }
}
