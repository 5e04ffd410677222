/*
 * Holds the state of an audio reader and builds the waveform for commands sent over audio. A hex
 * string in pendingCommand is turned into bytes by hexToBytes, framed and nibble-coded by
 * encodeFrame, then expanded by buildOutputWave into 16-bit samples at full positive or negative
 * amplitude. scheduleTimer posts up to three delayed messages to a CommandHandler of kind 0 made
 * in create; when one fires, that handler notifies the owner's Handler and calls reset, which
 * clears decoder state and cancels all timers.
 */
package app.bluetooth;

import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class AudioReader {

    public static final int[] SAMPLE_RATES = {44100, 48000, 32000, 22050, 16000, 11025};
    public static final int[] SAMPLE_RATES_ALT = {44100, 48000, 32000, 22050, 16000, 11025};
    /**
     * Indexed by a 4-bit value from 0 to 15: encodeFrame writes each nibble of the length, payload
     * and checksum as the entry at that index, so every byte becomes two table bytes, low nibble
     * first.
     */
    public static final byte[] NIBBLE_CODES = {85, 86, 89, 90, 101, 102, 105, 106, -107, -106, -103, -102, -91, -90, -87, -86};

    // State fields
    public int mode;
    public int phase;
    public int counter;
    public int sampleCount;

    // Sample/signal fields
    public short threshold;
    public short pendingValue;
    public short sampleLevel;
    public byte lastStatus;

    // Byte buffers
    public byte header;
    public byte lastByte;
    public byte sequence;
    public byte checksum;

    // Counters
    public int frameCount;
    public int readOffset;

    // Boolean flags
    public boolean active;
    public boolean started;
    public boolean stopRequested;
    public boolean gotSync;
    public boolean waitingForSync;
    public boolean dataReady;

    // Timer flags
    public boolean timer1Pending;
    public boolean timer2Pending;
    public boolean timer3Pending;

    // Buffer fields
    public short[] readBuffer;
    public short[] sampleBuffer;
    public byte[] frameBuffer;
    public int bufferPos;

    // Reference fields
    public Handler handler; // Handler for callbacks
    public AudioConfig settings; // Configuration settings
    public AudioRecord recorder;
    public AudioTrack player;
    public Thread workerThread;
    /**
     * Created with kind 0 in create, so its messages land in CommandHandler's AudioReader branch;
     * scheduleTimer and cancelTimer need it set.
     */
    public CommandHandler commandHandler; // Handler for timer messages

    public int retryCount;
    public int bufferSize;
    public boolean paused;
    public int bitPosition;

    // Command output fields
    public String pendingCommand; // hex command to send
    public short[] outputWave; // output buffer
    public int outputLength; // length of output buffer
    public int outputIndex; // current index in output buffer
    public boolean acknowledged;
    public boolean inverted;

    /**
     * stop throws IllegalStateException on an object that was never started or initialized; the
     * finally block runs release in that case too. The fields keep their references afterwards.
     */
    public final void releaseAudio() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (IllegalStateException ignored) {
                // ignore
            } finally {
                recorder.release();
            }
        }
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // ignore
            } finally {
                player.release();
            }
        }
    }

    /**
     * The CommandHandler gets this reader as owner and the calling thread's Looper, or the main
     * one, so timer expiries come back here; handler receives those expiry notices.
     */
    public static AudioReader create(Handler handler) {
        AudioReader reader;

        reader = new AudioReader();
        reader.mode = 1;
        reader.phase = 1;
        reader.commandHandler = new CommandHandler(reader, 0);
        reader.handler = handler;
        reader.settings = AudioConfig.defaults();
        reader.active = true;
        reader.frameBuffer = new byte[2048];
        reader.bufferPos = 0;
        reader.started = false;
        reader.pendingCommand = "";
        reader.outputLength = 0;
        reader.outputIndex = 0;
        return reader;
    }

    /**
     * The caller must size output to 10 + 2*length + 4: ten header bytes, two per payload byte,
     * two checksum bytes and two stop bytes. For length 3 that is 20, the size buildOutputWave
     * allocates.
     */
    public static void encodeFrame(byte[] output, byte[] payload, int length) {
        int i, checkSum;

        // Preamble: 4 x 55
        for (i = 0; i < 4; i++) {
            output[i] = 85;
        }

        // Start: 2 x F0
        for (i = 4; i < 6; i++) {
            output[i] = -16;
        }

        // Modulation: 1 99
        output[6] = -103;

        // Protocol: 1 55
        output[7] = NIBBLE_CODES[0];

        // Length: 2
        byte payloadLen = (byte) (length + 1); // +1 for checksum
        byte lowNibble = (byte) (payloadLen & 0x0F);
        byte highNibble = (byte) ((payloadLen >> 4) & 0x0F);
        output[8] = NIBBLE_CODES[lowNibble];
        output[9] = NIBBLE_CODES[highNibble];

        // Payload: n
        for (i = 0; i < length; i++) {
            lowNibble = (byte) (payload[i] & 0x0F);
            // The shift sign-extends negative bytes and the mask keeps the upper nibble: 0xA5
            // (-91) shifts to -6, and -6 & 0x0F is 10.
            highNibble = (byte) ((payload[i] >> 4) & 0x0F);
            output[10 + i * 2] = NIBBLE_CODES[lowNibble];
            output[10 + i * 2 + 1] = NIBBLE_CODES[highNibble];
        }

        // Checksum: 2 (negated sum of 0x69, Length and Payload)
        byte total = (byte) (105 + payloadLen);
        for (i = 0; i < length; i++) {
            total = (byte) (total + payload[i]);
        }
        // Example: payload {0x01} gives payloadLen 2 and total 105 + 2 + 1 = 108 (0x6C); -108 has
        // low nibble 4 and high nibble 9, so the checksum is 0x94, and 0x6C + 0x94 wraps to 0.
        lowNibble = (byte) (-(total) & 0x0F);
        highNibble = (byte) ((-(total) >> 4) & 0x0F);
        output[10 + length * 2 + 1] = NIBBLE_CODES[highNibble];
        output[10 + length * 2] = NIBBLE_CODES[lowNibble];

        // Stop: 1 F0
        output[10 + length * 2 + 2] = -16;

        // Stop: 1 F0
        output[10 + length * 2 + 2 + 1] = -16;
    }

    /**
     * Reads two digits per byte, the first as the high nibble: "1A2B" gives {0x1A, 0x2B}. A
     * non-hex character yields -1 from Character.digit, which goes into the sum as is; an
     * odd-length string throws StringIndexOutOfBoundsException at its last digit.
     */
    public static byte[] hexToBytes(String hexString) {
        int len = hexString.length();
        byte[] result = new byte[len / 2];
        int i = 0;
        while (i < len) {
            int hi = Character.digit(hexString.charAt(i), 16) << 4;
            int lo = Character.digit(hexString.charAt(i + 1), 16);
            result[i / 2] = (byte) (hi + lo);
            i += 2;
        }
        return result;
    }

    public static void logDebug(String msg) {
        Log.d("syvivia", msg);
    }

    /**
     * Clears the flag of timer 1, 2 or 3 and drops every queued message whose what equals timerId.
     * Other ids change no flag but still remove messages with that what.
     */
    public final void cancelTimer(int timerId) {
        switch (timerId) {
            case 1: timer1Pending = false; break;
            case 2: timer2Pending = false; break;
            case 3: timer3Pending = false; break;
        }
        commandHandler.removeMessages(timerId);
    }

    /**
     * A configured delay of -1 disables that timer: nothing is posted. Otherwise the message
     * carries what = timerId, arg1 = sequence and arg2 = arg, both masked to 0..255. Scheduling
     * twice queues two messages. Ids other than 1 to 3 are ignored.
     */
    public final void scheduleTimer(int timerId, byte arg) {
        switch (timerId) {
            case 1:
                if (settings.timer1Delay != -1L) {
                    Message msg = commandHandler.obtainMessage(timerId, sequence & 0xFF, arg & 0xFF);
                    commandHandler.sendMessageDelayed(msg, settings.timer1Delay);
                    timer1Pending = true;
                }
                break;
            case 2:
                if (settings.timer2Delay != -1L) {
                    Message msg = commandHandler.obtainMessage(timerId, sequence & 0xFF, arg & 0xFF);
                    commandHandler.sendMessageDelayed(msg, settings.timer2Delay);
                    timer2Pending = true;
                }
                break;
            case 3:
                if (settings.timer3Delay != -1L) {
                    Message msg = commandHandler.obtainMessage(timerId, sequence & 0xFF, arg & 0xFF);
                    commandHandler.sendMessageDelayed(msg, settings.timer3Delay);
                    timer3Pending = true;
                }
                break;
        }
    }

    /**
     * Each frame byte becomes 10 bits of 6 samples, 60 samples per byte: a 3-byte command gives 20
     * frame bytes and 1200 samples. useInverted swaps the levels used for 1 and 0 bits. An empty
     * command leaves outputWave, outputLength and outputIndex as they were.
     */
    public final void buildOutputWave(boolean useInverted) {
        int highLevel;
        int lowLevel;
        int dataIndex;
        int bitIndex;
        int sampleIndex;
        short bitValue;
        int totalLength;

        if (useInverted) {
            Log.d("AudioReader", " *** inverting command output");
        }

        if (useInverted) {
            highLevel = -32768;
            lowLevel = 32767;
        } else {
            highLevel = 32767;
            lowLevel = -32768;
        }
        if (pendingCommand.length() > 0) {
            byte[] frame = hexToBytes(pendingCommand);
            if (frame.length > 0) {
                totalLength = 10 + frame.length * 2 + 4;
                byte[] encodeBuf = new byte[totalLength];
                encodeFrame(encodeBuf, frame, frame.length);
                outputWave = new short[totalLength * 60];
                outputLength = outputWave.length;
                dataIndex = 0;
                for (int i = 0; i < totalLength; i++) {
                    // start bit 0, 8 data bits, stop bit 1
                    bitValue = (short)((short)(((short)encodeBuf[i] << 1) | 512));
                    bitIndex = 1;
                    // write 10 bits, each bit replicated 6 times
                    for (sampleIndex = 0; sampleIndex < 10; sampleIndex++) {
                        int outputValue = ((bitValue & bitIndex) == bitIndex) ? highLevel : lowLevel;
                        for (int rep = 0; rep < 6; rep++) {
                            outputWave[dataIndex++] = (short)outputValue;
                        }
                        bitIndex <<= 1;
                    }
                }
                outputIndex = 0;
            }
            // Cleared whether or not a wave was built, so the next call does not render the same
            // command again.
            pendingCommand = "";
        }
    }

    /**
     * Sets mode and phase to 1, takes threshold from settings, waits for sync again and zeroes
     * counters, sequence and checksum. All three timers are cancelled, dropping their queued
     * messages. active, started and the command output fields are left alone.
     */
    public final void reset() {
        mode = 1;
        counter = 0;
        sampleCount = 0;
        header = 0;
        lastStatus = 0;
        threshold = settings.defaultThreshold;
        resetSync();
        bitPosition = 0;
        waitingForSync = true;
        gotSync = false;
        stopRequested = false;
        lastByte = 0;
        sequence = 0;
        checksum = 0;
        bufferPos = 0;
        timer1Pending = false;
        timer2Pending = false;
        cancelTimer(1);
        cancelTimer(2);
        cancelTimer(3);
        dataReady = false;
    }

    public final void resetSync() {
        phase = 1;
        stopRequested = false;
    }
}
