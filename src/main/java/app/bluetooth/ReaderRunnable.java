package app.bluetooth;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * The audio-jack link's worker: plays the command wave AudioReader built and decodes what the
 * reader sends back. The line code is the one buildOutputWave writes: each byte as 10 bits (start
 * 0, 8 data bits LSB first, stop 1) of 6 samples, the frame as encodeFrame lays it out (preamble,
 * F0 F0, 99, protocol, length and payload as NIBBLE_CODES pairs, checksum, F0 F0). A frame whose
 * checksum adds up is posted to the reader's handler as what 1 with the payload bytes.
 */
public final class ReaderRunnable implements Runnable {
    public static final int SAMPLES_PER_BIT = 6;
    public final AudioReader reader;
    public final int mode;

    // bit and byte decoder state
    private int level;
    private int runLength;
    private int bitCount = -1;
    private int shift;
    // frame decoder state: 0 hunting F0, 1 second F0, 2 99, 3 protocol, 4 length low, 5 length high, 6 body
    private int frameState;
    private int nibbleLow = -1;
    private int payloadLength;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public ReaderRunnable(AudioReader reader, int mode) {
        this.reader = reader;
        this.mode = mode;
    }

    @Override
    public final void run() {
        AudioReader r = this.reader;
        int rate = AudioReader.SAMPLE_RATES[0];
        int size = -1;
        for (int candidate : AudioReader.SAMPLE_RATES) {
            size = AudioRecord.getMinBufferSize(candidate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (size > 0) {
                rate = candidate;
                break;
            }
        }
        r.bufferSize = size > 0 ? size : 4096;
        try {
            r.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, r.bufferSize);
            r.player = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, r.bufferSize, AudioTrack.MODE_STREAM);
            r.recorder.startRecording();
            r.player.play();
        } catch (Exception e) {
            Log.e("AudioReader", "audio start failed: " + e);
            return;
        }
        r.threshold = r.settings.defaultThreshold;
        r.readBuffer = new short[r.bufferSize / 2];
        while (r.started) {
            if (r.paused) {
                continue;
            }
            if (r.outputWave != null && r.outputIndex < r.outputLength) {
                int written = r.player.write(r.outputWave, r.outputIndex, r.outputLength - r.outputIndex);
                if (written > 0) {
                    r.outputIndex += written;
                }
            }
            int count = r.recorder.read(r.readBuffer, 0, r.readBuffer.length);
            for (int i = 0; i < count; i++) {
                decodeSample(r.readBuffer[i]);
            }
        }
    }

    /** Feeds one sample: levels outside +-threshold are 1 and 0, inside it the last level holds. */
    public final void decodeSample(short sample) {
        int threshold = this.reader.threshold;
        int newLevel = sample > threshold ? 1 : sample < -threshold ? -1 : this.level;
        if (newLevel == this.level || this.level == 0) {
            this.level = newLevel;
            this.runLength++;
            return;
        }
        int bits = (this.runLength + SAMPLES_PER_BIT / 2) / SAMPLES_PER_BIT;
        for (int i = 0; i < bits && i < 10; i++) {
            decodeBit(this.level > 0 ? 1 : 0);
        }
        this.level = newLevel;
        this.runLength = 1;
    }

    private void decodeBit(int bit) {
        if (this.bitCount < 0) {
            if (bit == 0) {
                this.bitCount = 0;
                this.shift = 0;
            }
            return;
        }
        if (this.bitCount < 8) {
            this.shift |= bit << this.bitCount;
            this.bitCount++;
            return;
        }
        this.bitCount = -1;
        if (bit == 1) {
            decodeByte((byte) this.shift);
        }
    }

    private static int nibbleOf(byte code) {
        for (int i = 0; i < AudioReader.NIBBLE_CODES.length; i++) {
            if (AudioReader.NIBBLE_CODES[i] == code) {
                return i;
            }
        }
        return -1;
    }

    /** One byte of the frame layout encodeFrame writes. */
    public final void decodeByte(byte b) {
        switch (this.frameState) {
            case 0:
            case 1:
                this.frameState = b == (byte) 0xF0 ? this.frameState + 1 : 0;
                return;
            case 2:
                this.frameState = b == (byte) 0x99 ? 3 : b == (byte) 0xF0 ? 2 : 0;
                return;
            case 3:
                this.frameState = nibbleOf(b) >= 0 ? 4 : 0;
                this.nibbleLow = -1;
                return;
            default:
                break;
        }
        int nibble = nibbleOf(b);
        if (nibble < 0) {
            this.frameState = 0;
            return;
        }
        if (this.nibbleLow < 0) {
            this.nibbleLow = nibble;
            return;
        }
        int value = this.nibbleLow | nibble << 4;
        this.nibbleLow = -1;
        if (this.frameState == 4) {
            this.payloadLength = value;
            this.body.reset();
            this.frameState = value > 0 ? 6 : 0;
            return;
        }
        this.body.write(value);
        if (this.body.size() < this.payloadLength) {
            return;
        }
        byte[] all = this.body.toByteArray();
        int sum = 105 + this.payloadLength;
        for (byte x : all) {
            sum += x;
        }
        this.frameState = 0;
        if ((sum & 0xFF) != 0) {
            Log.i("AudioReader", "frame checksum error");
            return;
        }
        byte[] payload = new byte[all.length - 1];
        System.arraycopy(all, 0, payload, 0, payload.length);
        if (this.reader.handler != null) {
            this.reader.handler.obtainMessage(1, payload).sendToTarget();
        }
    }
}
