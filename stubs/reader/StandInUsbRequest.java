// Stand-in for the USB host's interrupt-IN request (a Robolectric shadow of UsbRequest, with StandInUsbConnection):
// queue fills the buffer with the device's next input report, as long as the report is, or with nothing when none
// came within 100 ms, so a reader loop can look at its stop flag.
package reader;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

@Implements(UsbRequest.class)
public class StandInUsbRequest {
    @RealObject
    private UsbRequest real;
    private StandInUsbConnection connection;

    @Implementation
    protected boolean initialize(UsbDeviceConnection c, UsbEndpoint endpoint) {
        connection = Shadow.extract(c);
        connection.request = real;
        return true;
    }

    @Implementation
    protected boolean queue(ByteBuffer buffer, int length) {
        try {
            byte[] report = connection.reports.poll(100, TimeUnit.MILLISECONDS);
            if (report != null) {
                buffer.put(report, 0, Math.min(length, report.length));
            }
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    @Implementation
    protected void close() {
    }
}
