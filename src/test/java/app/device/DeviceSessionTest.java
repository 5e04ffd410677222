package app.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import app.bluetooth.DeviceCallback;
import app.bluetooth.UsbCardReaderTest;
import app.mtlib.MtlibUsbDevice;
import app.parcel.ParcelReader;
import app.syvivia.ConnectionType;
import app.syvivia.ReaderFamily;
import app.syvivia.ReaderSettings;
import app.syvivia.SyviViaBridge;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import reader.StandInUsbConnection;
import reader.StandInUsbRequest;

import tlv.ApduReplyMessage;
import tlv.ApduStatusMessage;

import util.ObfuscatedUtils;

/**
 * The CMF session: a reply the reader sends in numbered chunks (notification type 1, code 16) is
 * put back together, read as C0..C4 TLVs, and the device-information reply (type 0, code 0x28)
 * becomes the session's reply text.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSessionTest {
    private static ApduStatusMessage chunk(byte[] data) {
        return new ApduStatusMessage(data, 3, 1, 16, 0, 196);
    }

    @Test
    public void chunkedInformationReplyBecomesTheReplyText() {
        DeviceSession session = new DeviceSession();
        byte[] reply = new ApduReplyMessage("B123456".getBytes(StandardCharsets.US_ASCII), 2, 0, 0x28, 0, 196).encoded;
        byte[] first = new byte[reply.length / 2];
        byte[] second = new byte[reply.length - first.length];
        System.arraycopy(reply, 0, first, 0, first.length);
        System.arraycopy(reply, first.length, second, 0, second.length);

        // Chunk 0 carries the total length (1 byte, little-endian); chunks 1 and 2 the reply in order.
        session.handleIncomingFrame(chunk(new byte[]{0, 0, 1, 0, (byte) reply.length}));
        session.handleIncomingFrame(chunk(concat(new byte[]{1, 0, (byte) first.length, 0}, first)));
        assertEquals(null, session.replyText);
        session.handleIncomingFrame(chunk(concat(new byte[]{2, 0, (byte) second.length, 0}, second)));

        assertEquals("B123456", session.replyText);
    }

    @Test
    public void aChunkLongerThan127BytesIsReassembled() {
        DeviceSession session = new DeviceSession();
        String text = new String(new char[140]).replace('\0', 'A');
        byte[] reply = new ApduReplyMessage(text.getBytes(StandardCharsets.US_ASCII), 2, 0, 0x28, 0, 196).encoded;

        // One chunk carries the whole reply, so its length byte is above 0x7F.
        session.handleIncomingFrame(chunk(new byte[]{0, 0, 1, 0, (byte) reply.length}));
        session.handleIncomingFrame(chunk(concat(new byte[]{1, 0, (byte) reply.length, 0}, reply)));

        assertEquals(text, session.replyText);
    }

    /**
     * A caller of the reader SDK connects an oDynamo over USB (the system grants the USB permission) and
     * starts a transaction: the reader is connected and the start (type 7, code 0) goes out as a report.
     */
    @Test
    @Config(shadows = {StandInUsbConnection.class, StandInUsbRequest.class})
    public void theStartIsSentOnceTheUsbLinkIsUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UsbDevice odynamo = UsbCardReaderTest.hidReader(27);
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(odynamo, true);
        BlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();
        StandInUsbConnection.DEVICES.put(odynamo.getDeviceName(), (link, report) -> sent.add(report));
        DeviceSession session = new DeviceSession();
        session.handler = new Handler(new DeviceCallback(session, 1));
        session.initialize(context, new SyviViaBridge(ReaderFamily.CMF, ConnectionType.USB, "", 0), new SyviViaBridge("oDynamo", "oDynamo", ""));
        ReaderSettings settings = new ReaderSettings();
        settings.history = ParcelReader.buildCardTypeList(true, true, false, false);
        settings.serialNumber = "12.50";
        settings.firmwareVersion = "";

        session.getStatus().openDevice();
        MtlibUsbDevice link = (MtlibUsbDevice) session.device.sessionRef;
        link.usbReceiver.onReceive(context, new Intent(MtlibUsbDevice.ACTION_USB_PERMISSION)
                .putExtra(UsbManager.EXTRA_DEVICE, odynamo).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, session.state);
        session.applySettings(settings);
        byte[] start = null;
        for (int i = 0; i < 500 && start == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            start = sent.poll(10, TimeUnit.MILLISECONDS);
        }
        // The link's input thread ends here: left running, it would call the stand-in USB shadows after this test.
        Thread reading = link.readThread;
        link.disconnect();
        reading.join(5000);

        // MSR and contact (3), enabled (80), amount 12.50, no other amount, then 08 40 02.
        assertEquals("C00101C10107C20100C30100C41330038000000000125000000000000000084002", ObfuscatedUtils.bytesToHex(start));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
