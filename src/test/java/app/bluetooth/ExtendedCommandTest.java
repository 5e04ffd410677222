/*
 * Tests MscraDevice's extended-command exchange through FakeLink, a Connection subclass that
 * records each frame it is given. Sending runs TerminalTaskThread.run on the test thread, so the
 * chunking finishes before the assertions. Receiving feeds 0x0A chunks to handleCommandData and
 * checks the 0x4A acknowledgement and the event-5 delivery.
 */
package app.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Extended SCRA commands: chunked into 0x49 frames, each sent only after the reader acknowledged the previous one. */
@RunWith(RobolectricTestRunner.class)
public class ExtendedCommandTest {
    /** A stand-in reader link: records each frame and, if asked, acknowledges it (0x0B) from the reader's side. */
    static final class FakeLink extends Connection {
        final List<byte[]> frames = new ArrayList<>();
        final boolean acknowledge;

        FakeLink(boolean acknowledge) {
            this.acknowledge = acknowledge;
        }

        @Override
        public void connect() {
            setState(3);
        }

        @Override
        public void disconnect() {
            setState(1);
        }

        @Override
        public DeviceFeatures createOptions() {
            return new DeviceFeatures();
        }

        @Override
        public boolean sendData(byte[] data) {
            // Cloned because the sender may reuse its buffer for the next chunk.
            frames.add(data.clone());
            if (acknowledge) {
                // Acknowledged from a new thread, so the device sees the 0x0B frame while its
                // sender waits rather than re-entrantly inside sendData.
                new Thread(() -> owner.handleCommandData(new byte[]{0x0B, 0})).start();
            }
            return true;
        }
    }

    private static MscraDevice deviceOn(FakeLink link) {
        MscraDevice device = new MscraDevice();
        device.setup((event, data) -> { }, link, 2, 0);
        // Set after setup so acknowledgements reach this device.
        link.owner = device;
        return device;
    }

    @Test
    public void longCommandGoesOutInAcknowledgedChunksOf51Bytes() {
        FakeLink link = new FakeLink(true);
        MscraDevice device = deviceOn(link);
        byte[] data = new byte[120];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }

        new TerminalTaskThread(new ExtendedCommand(device, new byte[]{0x03, 0x0C}, data), 0).run();

        // 120 bytes at 51 per chunk make three frames of 51, 51 and 18.
        assertEquals(3, link.frames.size());
        int[] offsets = {0, 51, 102};
        int[] sizes = {51, 51, 18};
        for (int i = 0; i < 3; i++) {
            byte[] frame = link.frames.get(i);
            // Header: 0x49, payload+6 (57 or 24), a two-byte offset, the command 03 0C and the
            // two-byte total 120; for example, the third frame begins 49 18 00 66 03 0C 00 78.
            assertArrayEquals(new byte[]{0x49, (byte) (sizes[i] + 6), 0, (byte) offsets[i], 0x03, 0x0C, 0, 120},
                    Arrays.copyOf(frame, 8));
            assertArrayEquals(Arrays.copyOfRange(data, offsets[i], offsets[i] + sizes[i]), Arrays.copyOfRange(frame, 8, frame.length));
        }
    }

    @Test
    public void withoutAcknowledgementTheCommandStopsAfterTheFirstChunk() {
        FakeLink link = new FakeLink(false);
        MscraDevice device = deviceOn(link);

        new TerminalTaskThread(new ExtendedCommand(device, new byte[]{0x03, 0x0C}, new byte[60]), 0).run();

        // 60 bytes need two chunks (51 and 9), but with no 0x0B the second is never sent.
        assertEquals(1, link.frames.size());
    }

    @Test
    public void chunkedExtendedResponseIsAcknowledgedAndDeliveredWhole() {
        FakeLink link = new FakeLink(false);
        MscraDevice device = new MscraDevice();
        List<Object> events = new ArrayList<>();
        device.setup((event, data) -> events.add(event == 5 ? data : null), link, 2, 0);
        link.owner = device;

        // Two 0x0A chunks of a 5-byte response to command 03 0C: 3 bytes at offset 0, 2 at offset 3.
        device.handleCommandData(new byte[]{0x0A, 9, 0, 0, 0x03, 0x0C, 0, 5, 1, 2, 3});
        // After the first chunk the device has sent 4A 00 but delivered no event yet.
        assertTrue(events.isEmpty());
        assertArrayEquals(new byte[]{0x4A, 0}, link.frames.get(0));
        device.handleCommandData(new byte[]{0x0A, 8, 0, 3, 0x03, 0x0C, 0, 5, 4, 5});

        // The delivered response is the command, the two-byte total and all 5 bytes in offset
        // order.
        assertArrayEquals(new byte[]{0x03, 0x0C, 0, 5, 1, 2, 3, 4, 5}, (byte[]) events.get(events.size() - 1));
    }
}
