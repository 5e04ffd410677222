/*
 * Callback that is handed a received byte array through onReceived.
 */
package usbserial;

public interface ReadCallback {
    void onReceived(byte[] data);
}
