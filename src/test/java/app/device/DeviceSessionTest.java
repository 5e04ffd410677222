package app.device;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tlv.ApduReplyMessage;
import tlv.ApduStatusMessage;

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

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
