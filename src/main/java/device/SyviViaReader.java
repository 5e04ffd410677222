/*
 * Adapts a card reader to the AbstractTerminal contract by building, on the first getDevice call,
 * a wrapper object that holds a GattDevice with fresh queues, buffers and card-data holders, then
 * routing reads, settings and cancels through that one cached instance. initialize has to run
 * before getDevice, because the build reads the stored context and deviceInfo. Card results are
 * turned into hex strings and delivered through notifyListeners, with code 13 from sendConfig and
 * code 5 from sendCardData, and each method then calls getDevice().c(). getInfo fills in a missing
 * third info field from device bytes, and getStatus caches one DeviceTask in transport.
 */
package device;

import app.bridge.CardMessage;
import app.callback.Callback;
import app.data.DataBuffer;
import app.device.DeviceTask;
import app.device.SessionOptions;
import app.einvoice.Controller;
import app.format.FieldFormatter;
import app.parcel.ParcelReader;
import app.handler.DeviceHandler;
import app.syvivia.AbstractTerminal;
import app.syvivia.Capabilities;
import app.syvivia.ConnectionType;
import app.syvivia.SyviViaBridge;
import app.syvivia.ReaderSettings;
import app.syvivia.ResponseCode;
import app.ppscra.CardData;
import app.ppscra.CardDataInfo;
import app.ppscra.PPSCRAConfig;
import app.ppscra.ConnectionState;
import app.ppscra.GattDevice;
import app.util.HexUtils;
import util.ObfuscatedUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.material.datepicker.c;

import java.util.LinkedList;

public final class SyviViaReader extends AbstractTerminal {

    /**
     * Null until getDevice builds it; after that the same instance is returned on every call.
     */
    public c reader;

    /**
     * Copied into the wrapper's b field when getDevice builds it, so it has to be set before that
     * first call to take effect.
     */
    public Handler handler;
    /**
     * Assigned by applySettings before the worker thread starts, so the thread sees the new value.
     */
    public ReaderSettings listener;

    public static final int INITIAL_STATE = 0;

    @Override
    public final Capabilities getConnection() {
        // A new SessionOptions is built on every call, with all four card-type flags passed as
        // true.
        return new SessionOptions(ParcelReader.buildCardTypeList(true, true, true, true), 0);
    }

    @Override
    public final SyviViaBridge getInfo() {
        // The device is queried only when the third info field is null or empty; once filled,
        // later calls return the stored bridge without touching the device.
        String executeCommand = (String) info.tertiary;
        if (executeCommand == null || executeCommand.isEmpty()) {
            try {
                // This may trigger the lazy device build; any exception during the read is
                // swallowed and info is returned unchanged.
                byte[] serialBytes = getDevice().d();
                if (serialBytes != null) {
                    String serial = ObfuscatedUtils.bytesToHex(serialBytes);
                    SyviViaBridge current = info;
                    String first = (String) current.secondary;
                    String second = (String) current.primary;
                    // The new bridge takes the old secondary as its first argument, the old
                    // primary as its second and the hex serial as its third.
                    this.info = new SyviViaBridge(first, second, serial);
                }
            } catch (Exception ignored) {
            }
        }

        return info;
    }

    @Override
    public final Controller getStatus() {
        // Created once, as a DeviceTask of kind 2 bound to the device, and returned on later
        // calls.
        if (transport == null) {
            c device = getDevice();
            DeviceTask task = new DeviceTask(2);
            task.device = device;
            transport = task;
        }
        return transport;
    }

    @Override
    public final void disconnect() {
        c device = getDevice();
        Log.i("", "SyviViaPPSCRA cancelOperation");
        // The cast relies on getDevice having stored a GattDevice in the wrapper's e field; any
        // other type would throw ClassCastException.
        GattDevice ppscraDevice = (GattDevice) device.e;
        Log.i("", "PPSCRADevice cancelOperation");
        // The cancel goes out as a raw command with a zero-length byte array.
        ppscraDevice.sendRawCommand(new byte[]{});
    }

    @Override
    public final boolean handleResponse(
            final ResponseCode initialize) {
        new ReaderThread(this, 1).start();
        return true;
    }

    @Override
    public final void applySettings(
            final ReaderSettings settings) {
        // A null argument is ignored entirely: the listener is kept and no thread is started.
        if (settings != null) {
            this.listener = settings;
            // The listener is stored before start(), so Thread.start's happens-before guarantee
            // makes it visible to the new thread.
            new ReaderThread(this, 0).start();
        }
    }

    public final void sendConfig(final CardData cardData) {
        if (cardData != null) {
            // Builds three hex parts joined by commas: primary, secondary, and the single status
            // byte wrapped in a one-byte array.
            String newPedState =
                    ObfuscatedUtils.bytesToHex(cardData.primary) + "," +
                            ObfuscatedUtils.bytesToHex(cardData.secondary) + "," +
                            ObfuscatedUtils.bytesToHex(new byte[]{cardData.status});
            notifyListeners(13, new CardMessage(newPedState, 2));
        }
        // Runs even when cardData was null, in which case nothing is sent to listeners.
        getDevice().c();

    }

    public final void sendCardData() {
        byte[] serialBytes = getDevice().d();
        c device = getDevice();
        Log.i("", "SyviViaPPSCRA getCardDataInfo");
        // Takes the GattDevice stored by getDevice and reads its current cardDataInfo snapshot.
        GattDevice ppscraDevice = (GattDevice) device.e;
        Log.i("", "PPSCRADevice getCardDataInfo");
        CardDataInfo cardInfo = ppscraDevice.cardDataInfo;
        String serial = HexUtils.combine("", ObfuscatedUtils.bytesToHex(serialBytes));
        // Track strings are converted with String.getBytes(), which uses the platform default
        // charset, and then hex-encoded.
        String track1 = ObfuscatedUtils.bytesToHex(cardInfo.track1.getBytes());
        String track2 = ObfuscatedUtils.bytesToHex(cardInfo.track2.getBytes());
        String track3 = ObfuscatedUtils.bytesToHex(cardInfo.track3.getBytes());
        // Each status byte is wrapped in a one-byte array so it can go through the same hex
        // conversion as the tracks.
        String track1Status = ObfuscatedUtils.bytesToHex(new byte[]{cardInfo.track1Status});
        String track2Status = ObfuscatedUtils.bytesToHex(new byte[]{cardInfo.track2Status});
        String track3Status = ObfuscatedUtils.bytesToHex(new byte[]{cardInfo.track3Status});
        // Each part is wrapped by HexUtils.combine before being appended
        String buildCardData = HexUtils.combine("",
                serial.concat(HexUtils.combine("",
                        HexUtils.combine("", track1) + HexUtils.combine("", track2) + HexUtils.combine("", track3)
                                + HexUtils.combine("", track1Status)
                                + HexUtils.combine("", track2Status) + HexUtils.combine("", track3Status)
                                + HexUtils.combine("", FieldFormatter.format(null, cardInfo.encryptedTrack1))
                                + HexUtils.combine("", FieldFormatter.format(null, cardInfo.encryptedTrack2))
                                + HexUtils.combine("", FieldFormatter.format(null, cardInfo.encryptedTrack3))
                                + HexUtils.combine("", FieldFormatter.format(null, cardInfo.magnePrint))
                                + HexUtils.combine("", ObfuscatedUtils.bytesToHex(cardInfo.magnePrintStatus))
                                + HexUtils.combine("", ObfuscatedUtils.bytesToHex(cardInfo.keySerialNumber)))));
        // The whole combined string goes out with code 5, and c() is then called on the device.
        notifyListeners(5, new CardMessage(buildCardData, 2));
        getDevice().c();
    }

    @Override
    public final void initialize(Context context,
                          SyviViaBridge state,
                          SyviViaBridge arg) {
        // All three values are only stored; getDevice reads context and deviceInfo later, so
        // changing them after the device is built has no effect on it.
        this.context = context;
        this.deviceInfo = state;
        this.info = arg;
    }

    public final c getDevice() {
        // The build runs only once; later changes to deviceInfo or handler do not rebuild the
        // wrapper.
        if (this.reader == null) {
            SyviViaBridge state = this.deviceInfo;
            ConnectionType connectionType;
            String address;
            // With no deviceInfo, the connection type falls back to USB and a blank address is
            // used.
            if (state != null) {
                connectionType = (ConnectionType) state.tertiary;
                address = (String) state.secondary;
            } else {
                address = "";
                connectionType = ConnectionType.USB;
            }
            Context context = this.context;
            Handler handler = this.handler;
            c device = new c();
            device.e = null;
            Log.i("", "SyviViaPPSCRA Constructor");
            // This value is temporary; it is overwritten at the end of the build with the mapped
            // device type.
            device.a = 3;
            device.b = handler;
            GattDevice ppscraDevice = new GattDevice();
            ppscraDevice.callback = null;
            ppscraDevice.commandQueue = new LinkedList<>();
            ppscraDevice.state = ConnectionState.Disconnected;
            ppscraDevice.busy = false;
            ppscraDevice.retryCount = 0;
            ppscraDevice.bytesRead = 0;
            ppscraDevice.expectedLength = 0;
            ppscraDevice.connected = false;
            ppscraDevice.opened = false;
            ppscraDevice.reading = false;
            ppscraDevice.cancelled = false;
            // The device's handler is bound to the main Looper rather than to the caller's thread.
            Looper mainLooper = Looper.getMainLooper();
            ppscraDevice.mainHandler = new DeviceHandler(ppscraDevice, mainLooper);
            Log.i("", "PPSCRADevice Constructor");
            ppscraDevice.context = context;
            ppscraDevice.config = new PPSCRAConfig();
            ppscraDevice.responseBuffer = new DataBuffer();
            CardDataInfo cardDataInfo = new CardDataInfo();
            // The track-info holder is reset before it is attached to the device.
            cardDataInfo.reset();
            ppscraDevice.cardDataInfo = cardDataInfo;
            ppscraDevice.requestBuffer = new DataBuffer();
            CardData cardData = new CardData();
            cardData.status = 0;
            cardData.primary = null;
            cardData.secondary = null;
            ppscraDevice.cardData = cardData;
            ppscraDevice.dataCallback = new Callback(20, (byte) 0);
            ppscraDevice.statusCallback = new Callback(19, (byte) 0);
            // The GattDevice is linked into the wrapper before the wrapper is cached, which the
            // casts in disconnect and sendCardData depend on.
            device.e = ppscraDevice;
            this.reader = device;
            // Maps the connection type to the reader's device type code
            int ordinal = connectionType.ordinal();
            int deviceType = 6;
            if (ordinal != 0) {
                if (ordinal != 2) {
                    if (ordinal != 4) {
                        if (ordinal != 5) {
                            if (ordinal == 6) {
                                deviceType = 10;
                            }
                        } else {
                            deviceType = 9;
                        }
                    } else {
                        deviceType = 8;
                    }
                } else {
                    deviceType = 4;
                }
            }
            device.a = deviceType;
            c created = this.reader;
            // The address is applied after the device type has been set.
            Log.i("", "SyviViaPPSCRA setDeviceAddress: " + address);
            created.c = address;
        }
        return this.reader;
    }
}
