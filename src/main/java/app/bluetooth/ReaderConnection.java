/*
 * Implements Connection over two transports chosen in the constructor: 0 is an audio-jack reader
 * driven by AudioReader, and every other value is Bluetooth. The three Object fields hold
 * different types for each transport and are cast in each method, so they must match the type.
 * connect either starts the audio worker thread, or closes any old sockets and starts a
 * ConnectThread to the device at address. sendData turns bytes into hex and either builds an audio
 * wave in the reader or writes the hex with a trailing carriage return to the Bluetooth stream.
 * setState reports 2 while connecting, 3 when ready, 1 on failure or after disconnect, and 4
 * during audio shutdown.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public final class ReaderConnection
extends Connection {
    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_BLUETOOTH = 1;

    /**
     * Set once in the constructor; every switch treats any value other than TYPE_AUDIO as
     * Bluetooth.
     */
    public final int type;
    /** Handler (audio) or ConnectedThread (Bluetooth). */
    public Object socketHandle;
    /** AudioReader (audio) or BluetoothAdapter (Bluetooth). */
    public Object reader;
    /** AudioConfig (audio) or ConnectThread (Bluetooth). */
    public Object pending;

    private final void hookWithLabel(String str) {
    }

    private final void hookInit() {
    }

    private final void hookRelease() {
    }

    private final void hookPause() {
    }

    private final void hookResume() {
    }

    public ReaderConnection(int n) {
        this.type = n;
    }

    @Override
    public final void connect() {
        switch (this.type) {
            // The audio reader is created once from the Handler in socketHandle; if that fails,
            // state 1 is reported and the reader stays null, so the next connect tries again.
            case TYPE_AUDIO: {
                if ((AudioReader) this.reader == null) {
                    try {
                        this.reader = AudioReader.create((Handler) this.socketHandle);
                    }
                    catch (Exception exception) {
                        Log.e("AudioReader", "reader creation failed", exception);
                        this.setState(1);
                        return;
                    }
                }
                if ((AudioConfig) this.pending == null) {
                    this.pending = AudioConfig.defaults();
                }
                try {
                    // Always throws, so the reader is started in the handler below
                    ((AudioConfig) this.pending).getClass();
                    throw null;
                }
                catch (Exception exception) {
                    // Applies the settings to the reader, releases any earlier audio resources,
                    // copies the stopRequested and paused flags, starts a new worker thread and
                    // reports state 3.
                    this.setState(2);
                    AudioReader audioReader = (AudioReader) this.reader;
                    if (audioReader != null) {
                        AudioConfig config = (AudioConfig) this.pending;
                        if (config != null) {
                            audioReader.settings = config;
                        }
                        audioReader.releaseAudio();
                        AudioConfig audioConfig = audioReader.settings;
                        audioReader.stopRequested = audioConfig.stopRequested;
                        audioReader.paused = audioConfig.paused;
                        Thread thread = new Thread(new ReaderRunnable(audioReader, 0), "Syvivia Audio Reader Communications Thread");
                        audioReader.workerThread = thread;
                        audioReader.started = true;
                        thread.start();
                    }
                    this.setState(3);
                    return;
                }
            }
            // Bluetooth: both earlier sockets are closed first, ignoring close errors, so a
            // reconnect starts with neither one open.
            default: {
                this.setState(2);
                Log.i("k", "connecting");
                ConnectThread ct = (ConnectThread) this.pending;
                if (ct != null) {
                    try {
                        ((BluetoothSocket) ct.socket).close();
                    }
                    catch (IOException iOException) {
                    }
                    this.pending = null;
                }
                ConnectedThread cThread = (ConnectedThread) this.socketHandle;
                if (cThread != null) {
                    try {
                        BluetoothSocket bluetoothSocket = cThread.socket;
                        if (bluetoothSocket != null) {
                            bluetoothSocket.close();
                        }
                    }
                    catch (IOException iOException) {
                    }
                    this.socketHandle = null;
                }
                // pending was cleared just above, so this branch always runs and starts a new
                // ConnectThread.
                if ((ConnectThread) this.pending == null) {
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    this.reader = bluetoothAdapter;
                    if (bluetoothAdapter == null) {
                        this.setState(1);
                        return;
                    }
                    // address must be a valid Bluetooth hardware address, since getRemoteDevice
                    // throws IllegalArgumentException otherwise, and that is not caught here.
                    BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(this.address);
                    if (bluetoothDevice == null) {
                        this.setState(1);
                        return;
                    }
                    Thread thread = new ConnectThread(this, bluetoothDevice);
                    this.pending = thread;
                    thread.start();
                }
                return;
            }
        }
    }

    @Override
    public final void disconnect() {
        switch (this.type) {
            case TYPE_AUDIO: {
                // Audio: reports state 4, clears started and loops until the worker thread ends;
                // only then does it remove handler messages 1 to 3 and release audio, so none of
                // them runs after the release.
                this.setState(4);
                AudioReader audioReader = (AudioReader) this.reader;
                if (audioReader != null) {
                    Handler handler = audioReader.commandHandler;
                    audioReader.started = false;
                    while (audioReader.workerThread.isAlive()) {
                    }
                    Log.d("AudioReader", "thread finished");
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                    handler.removeMessages(3);
                    audioReader.releaseAudio();
                    audioReader.workerThread = null;
                }
                this.setState(1);
                return;
            }
            default: {
                // Bluetooth: sockets are closed only when the state is neither 4 nor 1, so a
                // second disconnect does nothing.
                int state = this.state;
                if (state != 4) {
                    if (state != 1) {
                        this.closeSockets();
                        this.setState(1);
                    }
                }
                return;
            }
        }
    }

    /**
     * Both transports report richCardData, so MscraDevice picks CardDataParser for protocol
     * ordinal 1 on either.
     */
    @Override
    public final DeviceFeatures createOptions() {
        switch (this.type) {
            case TYPE_AUDIO: {
                DeviceFeatures deviceFeatures = new DeviceFeatures();
                deviceFeatures.richCardData = true;
                return deviceFeatures;
            }
        }
        DeviceFeatures deviceFeatures = new DeviceFeatures();
        deviceFeatures.richCardData = true;
        return deviceFeatures;
    }

    @Override
    public final boolean sendData(byte[] dataBytes) {
        switch (this.type) {
            case TYPE_AUDIO: {
                // Audio: stores the hex text of the command and builds the wave for the configured
                // inversion mode; buildOutputWave covers the single-polarity modes, and any
                // unlisted mode is built as non-inverted.
                AudioReader audioReader = (AudioReader) this.reader;
                if (audioReader != null) {
                    String cmdHex = app.parcel.ParcelReader.bytesToHex("", dataBytes);
                    audioReader.pendingCommand = cmdHex;
                    AudioConfig cfg = audioReader.settings;
                    InversionMode mode = cfg.inversion;
                    if (mode == InversionMode.NON_INVERTED) {
                        audioReader.buildOutputWave(false);
                    } else if (mode == InversionMode.INVERTED) {
                        audioReader.buildOutputWave(true);
                    } else if (mode == InversionMode.NON_INVERTED_AND_INVERTED) {
                        // The mixed mode builds the wave inline. The frame has 2n+14 bytes, and
                        // each byte takes 60 samples per copy, sent twice, hence 120 per byte: a
                        // 3-byte command gives a 20-byte frame and 2400 samples.
                        if (cmdHex.length() > 0) {
                            boolean negated;
                            byte[] dataBytesArr = AudioReader.hexToBytes(audioReader.pendingCommand);
                            if (dataBytesArr.length > 0) {
                                int lengthBytes = dataBytesArr.length * 2 + 14;
                                byte[] frame = new byte[lengthBytes];
                                AudioReader.encodeFrame(frame, dataBytesArr, dataBytesArr.length);
                                int sampleCount = lengthBytes * 120;
                                audioReader.outputWave = new short[sampleCount];
                                int n = 0;
                                // Each byte is sent as 10 bits (start bit, 8 data bits, stop bit) of 6 samples,
                                // first the whole frame as is, then the whole frame inverted.
                                for (int frameIndex = 0; frameIndex < lengthBytes; ++frameIndex) {
                                    // Shifting left puts a 0 start bit at bit 0 and OR with 0x200
                                    // sets the stop bit at bit 9: 0x41 becomes 0x282, sent from
                                    // bit 0 as 0,1,0,0,0,0,0,1,0,1. Sign extension of bytes above
                                    // 0x7F only touches bits above 9, which are never sent.
                                    short bitBuf = (short)frame[frameIndex];
                                    bitBuf = (short)(bitBuf << 1);
                                    bitBuf = (short)((bitBuf | 0x200));
                                    for (int bitIndex = 0; bitIndex < 10; ++bitIndex) {
                                        // In the first copy a set bit becomes +32767 and a clear
                                        // bit -32768; the second loop swaps the two values.
                                        negated = (bitBuf & 1 << bitIndex) == 0 != true;
                                        for (int sample = 0; sample < 6; ++sample) {
                                            audioReader.outputWave[n] = (short) (negated ? 32767 : -32768);
                                            ++n;
                                        }
                                    }
                                }
                                for (int i = 0; i < lengthBytes; ++i) {
                                    short s = (short)frame[i];
                                    s = (short)(s << 1);
                                    s = (short)((s | 0x200));
                                    for (int j = 0; j < 10; ++j) {
                                        negated = (s & 1 << j) == 0 != true;
                                        for (int k = 0; k < 6; ++k) {
                                            audioReader.outputWave[n++] = (short) (negated ? -32768 : 32767);
                                        }
                                    }
                                }
                                audioReader.outputLength = sampleCount;
                                audioReader.outputIndex = 0;
                            }
                            // Cleared whether or not a wave was built.
                            audioReader.pendingCommand = "";
                        }
                    } else {
                        audioReader.buildOutputWave(false);
                    }
                }
                // Audio always returns true, since the wave is only prepared here.
                return true;
            }
            default: {
                // Bluetooth writes only in state 3 with a connected thread and non-empty data;
                // every other case still returns true, so false means only that a write failed.
                if (this.state == 3) {
                    ConnectedThread connectedThread;
                    synchronized (this) {
                        connectedThread = (ConnectedThread) this.socketHandle;
                    }
                    if (connectedThread != null && dataBytes != null && dataBytes.length > 0) {
                        // The device receives the hex text of the command, encoded in the platform
                        // charset, and not the raw bytes.
                        byte[] bytes = app.parcel.ParcelReader.bytesToHex("", dataBytes).getBytes();
                        if (bytes != null) {
                            int length = bytes.length;
                            if (length > 0) {
                                int packetLength = length + 1;
                                byte[] packet = new byte[packetLength];
                                System.arraycopy(bytes, 0, packet, 0, length);
                                // Commands are terminated with a carriage return
                                packet[length] = 13;
                                try {
                                    OutputStream outputStream = connectedThread.outputStream;
                                    if (outputStream != null && packetLength > 0) {
                                        outputStream.write(packet);
                                        Log.i("k", "BT Write Length=" + packetLength);
                                    }
                                }
                                catch (IOException iOException) {
                                    Log.e("k", "BT Write failed", iOException);
                                    return false;
                                }
                            }
                        }
                    }
                }
                return true;
            }
        }
    }

    /**
     * Same cleanup that connect does for Bluetooth; the pending thread's socket is cast, so it
     * must hold a BluetoothSocket.
     */
    public void closeSockets() {
        ConnectThread connectThread = (ConnectThread) this.pending;
        if (connectThread != null) {
            try {
                ((BluetoothSocket) connectThread.socket).close();
            }
            catch (IOException iOException) {
            }
            this.pending = null;
        }
        ConnectedThread connectedThread = (ConnectedThread) this.socketHandle;
        if (connectedThread != null) {
            try {
                BluetoothSocket bluetoothSocket = connectedThread.socket;
                if (bluetoothSocket != null) {
                    bluetoothSocket.close();
                }
            }
            catch (IOException iOException) {
            }
            this.socketHandle = null;
        }
    }

    /**
     * Neither onStart nor onStop does anything for either transport.
     */
    @Override
    public final void onStart() {
        switch (this.type) {
            case TYPE_AUDIO: {
                return;
            }
        }
    }

    @Override
    public final void onStop() {
        switch (this.type) {
            case TYPE_AUDIO: {
                return;
            }
        }
    }

    /**
     * Audio ignores text; Bluetooth passes it on to Connection.handleText.
     */
    @Override
    public void handleText(String string) {
        switch (this.type) {
            case TYPE_AUDIO: {
                break;
            }
            default: {
                super.handleText(string);
                break;
            }
        }
    }
}
