// Stand-in for the USB-serial library's shared write buffer (written from the callers in usbserial/):
// data is the byte array, count the bytes waiting, -1 when empty.
package buffers;

public final class ReceiveBuffer {
    public Object data;
    public int count;
}
