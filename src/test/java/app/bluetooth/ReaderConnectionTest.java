/*
 * Drives ReaderConnection over Bluetooth and over the audio jack under Robolectric, with the
 * socket and AudioRecord shadowed, feeding swipePacket in from the reader's side. Event-2 CardData
 * lands in a queue, which nextCard polls while idling the main looper so anything posted there
 * runs. tearDown disconnects and clears the audio source, so neither test sees the other's link or
 * wave.
 */
package app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * A swipe read over the Bluetooth classic and audio-jack links reaches the listener parsed, and
 * commands go out in each link's line format. The reader is a stand-in that sends a swipe: a
 * card-data packet (7-byte header, then "M001|track1|track2" and CR).
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderConnectionTest {
    /**
     * Fields are split on '|': field 1 is track 1 and field 2 is track 2 with its trailing CR.
     */
    static final String SWIPE = "M001|%B4111111111111111^DOE/JOHN^2512?|;4111111111111111=2512?\r";
    private final BlockingQueue<CardData> cards = new LinkedBlockingQueue<>();
    private ReaderConnection link;

    static byte[] swipePacket() {
        // Byte 0 is text length + 6 and byte 6 the text length, with bytes 1 to 5 zero; the
        // 63-character SWIPE gives 69 and 63 in a 70-byte packet, and a length above 127 would
        // wrap negative in the byte cast.
        byte[] text = SWIPE.getBytes(StandardCharsets.US_ASCII);
        byte[] packet = new byte[text.length + 7];
        packet[0] = (byte) (text.length + 6);
        packet[6] = (byte) text.length;
        System.arraycopy(text, 0, packet, 7, text.length);
        return packet;
    }

    private MscraDevice deviceOn(ReaderConnection connection) {
        MscraDevice device = new MscraDevice();
        device.context = RuntimeEnvironment.getApplication();
        device.setup((event, data) -> {
            if (event == 2) {
                cards.add((CardData) data);
            }
        }, connection, 2, 0);
        return device;
    }

    private CardData nextCard() throws InterruptedException {
        // 500 polls of 10 ms give about 5 s before returning null.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CardData card = cards.poll(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (card != null) {
                return card;
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        if (link != null) {
            link.disconnect();
        }
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void bluetoothSwipeIsParsedAndCommandsGoOutAsHexLines() throws Exception {
        // Robolectric needs these runtime permissions granted before Bluetooth connect and scan
        // calls are allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        link = new ReaderConnection(ReaderConnection.TYPE_BLUETOOTH);
        link.address = "00:11:22:33:AA:BB";
        link.serviceUuid = BluetoothConstants.SPP_UUID;
        // reset starts the connection; the loop then waits up to about 5 s for state 3.
        deviceOn(link).reset();
        for (int i = 0; i < 500 && link.state != 3; i++) {
            Thread.sleep(10);
        }
        assertEquals(3, link.state);
        // Once connected, socketHandle holds the ConnectedThread, whose socket shadow gives the
        // reader-side input feeder and output sink.
        BluetoothSocket socket = ((ConnectedThread) link.socketHandle).socket;
        ShadowBluetoothSocket reader = Shadow.extract(socket);

        reader.getInputStreamFeeder().write(swipePacket());
        CardData card = nextCard();

        assertNotNull(card);
        assertEquals("%B4111111111111111^DOE/JOHN^2512?", card.getField1());
        // Trimmed because field 2 keeps the packet's final CR.
        assertEquals(";4111111111111111=2512?", card.getField2().trim());

        // Commands go out as hex text plus CR: 48 01 00 becomes the 7 bytes "480100\r".
        link.sendData(new byte[]{0x48, 0x01, 0x00});
        InputStream sent = reader.getOutputStreamSink();
        byte[] line = new byte[7];
        for (int n = 0; n < line.length; ) {
            // A read may return fewer bytes than asked, so it loops until all 7 have arrived.
            n += sent.read(line, n, line.length - n);
        }
        assertEquals("480100\r", new String(line, StandardCharsets.US_ASCII));
    }

    @Test
    public void audioSwipeIsDecodedFromTheWaveAndParsed() throws Exception {
        // The stand-in reader answers with the swipe encoded the way the link encodes commands.
        AudioReader encoder = AudioReader.create(new Handler(Looper.getMainLooper()));
        // The hex text of the packet is encoded into samples by the same AudioReader code the link
        // uses, so the link decodes its own encoding.
        encoder.pendingCommand = app.parcel.ParcelReader.bytesToHex("", swipePacket());
        encoder.buildOutputWave(false);
        short[] wave = encoder.outputWave;
        int[] position = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Serves the wave once, then zeros, and always reports the full size read; a
                // 1000-sample wave read in 256s gives 256, 256, 256, then 232 samples plus 24
                // zeros, then only zeros.
                int n = Math.min(size, Math.max(0, wave.length - position[0]));
                System.arraycopy(wave, position[0], data, offset, n);
                position[0] += n;
                for (int i = n; i < size; i++) {
                    data[offset + i] = 0;
                }
                return size;
            }
        });
        link = new ReaderConnection(ReaderConnection.TYPE_AUDIO);
        // The audio link is given a main-looper Handler with DeviceCallback mode 0 as its
        // socketHandle.
        link.socketHandle = new Handler(Looper.getMainLooper(), new DeviceCallback(link, 0));
        deviceOn(link).reset();

        CardData card = nextCard();

        assertNotNull(card);
        assertEquals("%B4111111111111111^DOE/JOHN^2512?", card.getField1());
    }
}
