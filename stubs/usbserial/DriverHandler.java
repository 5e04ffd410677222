// Stand-in for the USB-serial library's FTDI read filter (written from the callers in usbserial/):
// every IN packet starts with two modem-status bytes, which strip removes.
package usbserial;

import java.io.ByteArrayOutputStream;

public final class DriverHandler {
    public final SetGrayTask driver;
    public final int kind;

    public DriverHandler(SetGrayTask driver, int kind) {
        this.driver = driver;
        this.kind = kind;
    }

    public byte[] strip(byte[] data, int packetSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int start = 0; start < data.length; start += packetSize) {
            int end = Math.min(start + packetSize, data.length);
            if (end - start > 2) {
                out.write(data, start + 2, end - start - 2);
            }
        }
        return out.toByteArray();
    }
}
