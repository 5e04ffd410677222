/*
 * Fetches one HID feature report with a USB control transfer, trims it to the length the device
 * encodes inside the report, and hands a copy to the reader's owner through handleCommandData. The
 * whole exchange runs inside device.stateLock.
 */
package app.bluetooth;

import android.hardware.usb.UsbDeviceConnection;
import android.util.Log;

import java.util.Arrays;

/**
 * Reads one HID feature report on its own thread. stateLock keeps reads on the same device
 * from overlapping.
 */
public final class FeatureReportReader extends Thread {
    public final UsbCardReader device;
    public final byte reportId;
    public final int size;

    public FeatureReportReader(UsbCardReader usbCardReader, int size, byte reportId) {
        super();
        this.device = usbCardReader;
        this.size = size;
        this.reportId = reportId;
    }

    @Override
    public final void run() {
        synchronized (device.stateLock) {
            byte[] buffer = new byte[size];
            Log.i("q0", "readFeatureReport");
            UsbDeviceConnection usbConnection = device.connection;
            int nLen;
            // With no USB connection, nLen is 0, so no data reaches the owner.
            if (usbConnection != null) {
                // HID GET_REPORT request for a feature report
                nLen = usbConnection.controlTransfer(161, 1, reportId & 0xff | 0x300, 0, buffer, size, 30000);
                if (nLen > 0) {
                    Arrays.copyOfRange(buffer, 0, nLen);
                }
            } else {
                nLen = 0;
            }
            Log.i("q0", "readFeatureReport: " + nLen);
            byte[] resultData = null;
            // Without an id, byte 1 holds the payload length; with an id in byte 0, byte 2 holds
            // it. That length plus two bytes are copied. Example: id 0 and buffer[1] = 5 copy
            // bytes 0 to 6. Bytes are signed, so a length byte above 127 gives a negative n, which
            // is rejected.
            if (reportId == 0) {
                if (nLen > 1) {
                    int n = buffer[1] + 2;
                    if (n >= 0 && n <= buffer.length) {
                        resultData = new byte[n];
                        System.arraycopy(buffer, 0, resultData, 0, n);
                    } else {
                        Log.e("q0", "readFeatureReport: invalid length " + n);
                    }
                }
            } else if (nLen > 2) {
                int n = buffer[2] + 2;
                if (n >= 0 && n <= buffer.length - 1) {
                    resultData = new byte[n];
                    System.arraycopy(buffer, 1, resultData, 0, n);
                } else {
                    Log.e("q0", "readFeatureReport: invalid length " + n);
                }
            }

            if ((resultData != null)) {
                Connection connection = device;
                // The owner gets its own copy, not resultData itself.
                byte[] copy = Arrays.copyOf(resultData, resultData.length);
                if (connection.owner != null) {
                    connection.owner.handleCommandData(copy);
                }
            }
        }
    }
}
