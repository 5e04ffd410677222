// Stand-in for a DynaFlex-type card reader (the MMS family the reader channel discovers), the device itself: attached
// over USB (Robolectric's USB manager lists it, StandInUsbConnection carries its reports) or over BLE (Robolectric's
// Bluetooth shadows: it advertises the MMS service and serves it over GATT). Each command frame the app sends is
// answered with replies computed from the frame's bytes: D101 fills the configuration tree asked for (MSR, contact,
// contactless), 1001 starts and displays the amount it carries, a card presented (tap) leads through the notifications
// after which the app fetches 1011 (authorization request, then transaction result), 1008 cancels.
package reader;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import app.websocket.BleDevice;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public final class StandInReader {
    static final List<StandInReader> ATTACHED = new CopyOnWriteArrayList<>();
    static final HexFormat HEX = HexFormat.of().withUpperCase();
    static final UUID DATA_UUID = UUID.nameUUIDFromBytes("stand-in reader data".getBytes(StandardCharsets.US_ASCII));
    static final UUID WRITE_UUID = UUID.nameUUIDFromBytes("stand-in reader write".getBytes(StandardCharsets.US_ASCII));
    /** Configuration set 2, version 1.0: MSR, contact and contactless on (bytes 8 to 10), no barcode, 23 bytes. */
    static final byte[] HW_CONFIG = HEX.parseHex("0201001720200001010101" + "00".repeat(12));

    /** The USB device path or the Bluetooth address. */
    public final String address;
    public final boolean ble;
    /** Carries a message to the app over the link the app opened. */
    volatile Consumer<byte[]> link;
    private final ExecutorService device = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "stand-in reader");
        thread.setDaemon(true);
        return thread;
    });
    private final ByteArrayOutputStream packets = new ByteArrayOutputStream();
    private byte sequence;
    /** The 1001 command's TLVs while its transaction is running, else null. */
    private byte[] start;
    private volatile CountDownLatch over = new CountDownLatch(0);

    private StandInReader(String address, boolean ble) {
        this.address = address;
        this.ble = ble;
        ATTACHED.add(this);
    }

    /** The console's lines: {@code @usb attach}, {@code @ble attach}, and {@code @usb tap} / {@code @ble tap}. */
    public static String console(Context context, String[] parts) {
        boolean ble = parts[0].equals("@ble");
        String verb = parts.length > 1 ? parts[1] : "";
        if (verb.equals("attach")) {
            return "stand-in reader attached at " + (ble ? attachBle(context) : attachUsb(context)).address;
        }
        // A card is presented as soon as a reader there asks for one (5 s at most).
        for (int tries = 0; verb.equals("tap") && tries < 250; tries++, pause(20)) {
            for (StandInReader reader : ATTACHED) {
                if (reader.ble == ble && reader.tap()) {
                    return "card presented to " + reader.address;
                }
            }
        }
        return verb.equals("tap") ? "no transaction is waiting for a card there" : "usage: @usb attach | @usb tap | @ble attach | @ble tap";
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static int count(boolean ble) {
        return (int) ATTACHED.stream().filter(r -> r.ble == ble).count();
    }

    /** A DynaFlex (vendor 0x0801, product 0x2020) with an HID interface and one interrupt-IN endpoint. */
    public static StandInReader attachUsb(Context context) {
        StandInReader reader = new StandInReader(String.format("/dev/bus/usb/001/%03d", count(false) + 2), false);
        UsbInterface hid = new UsbInterface(0, 0, "HID", UsbConstants.USB_CLASS_HID, 0, 0);
        hid.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 1024, 1)});
        UsbConfiguration configuration = new UsbConfiguration(1, "", 0x80, 50);
        configuration.setInterfaces(new Parcelable[]{hid});
        UsbDevice device = new UsbDevice.Builder(reader.address, 0x0801, 0x2020, 0, 0, 0, "", "DynaFlex", "1.0",
                new UsbConfiguration[]{configuration}, "", false, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        StandInUsbConnection.DEVICES.put(reader.address, (connection, report) -> {
            reader.link = connection.reports::add;
            reader.receive(report);
        });
        return reader;
    }

    /** A bonded DynaFlex II Go advertising the MMS service; its GATT server comes up when the app connects. */
    public static StandInReader attachBle(Context context) {
        StandInReader reader = new StandInReader(String.format("02:00:00:00:00:%02X", count(true) + 1), true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(reader.address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName("DynaFlex II Go");
        // Paired as the host pairs a device: a created bond, listed among the adapter's bonded devices.
        shadow.setCreatedBond(true);
        device.createBond();
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        shadow.setGattConnectionInterceptor(reader::serve);
        // AD type 7, the complete list of 128-bit service UUIDs, little-endian.
        byte[] record = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN).put((byte) 17).put((byte) 7)
                .putLong(BleDevice.SERVICE_UUID.getLeastSignificantBits()).putLong(BleDevice.SERVICE_UUID.getMostSignificantBits()).array();
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(record), -50, 0L));
        return reader;
    }

    /** The GATT server for a new connection: the MMS service with a notifying and a writable characteristic. */
    private void serve(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattCallback app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(BleDevice.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(DATA_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        data.addDescriptor(new BluetoothGattDescriptor(BleDevice.CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(data);
        // Between the app and the host: what the app writes reaches this reader first.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                receivePacket(c.getValue());
                app.onCharacteristicWrite(g, c, status);
            }
        });
        // A message goes out as [0, length (4 bytes), message] in notifications [sequence, index, up to 242 bytes].
        link = frame -> {
            byte[] body = ByteBuffer.allocate(frame.length + 5).put((byte) 0).putInt(frame.length).put(frame).array();
            for (int at = 0, index = 0; at < body.length; at += 242, index++) {
                byte[] packet = concat(new byte[]{sequence, (byte) index}, Arrays.copyOfRange(body, at, Math.min(at + 242, body.length)));
                data.setValue(packet);
                app.onCharacteristicChanged(gatt, data, packet);
            }
            sequence++;
        };
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** Joins the written packets [sequence, index, ...] back into [0, length (4 bytes), message]. */
    private void receivePacket(byte[] packet) {
        if (packet[1] == 0) {
            packets.reset();
        }
        packets.write(packet, 2, packet.length - 2);
        byte[] all = packets.toByteArray();
        if (all.length >= 5 && all.length >= ByteBuffer.wrap(all, 1, 4).getInt() + 5) {
            packets.reset();
            receive(Arrays.copyOfRange(all, 5, 5 + ByteBuffer.wrap(all, 1, 4).getInt()));
        }
    }

    /** A command frame from the app, handled on the reader's own thread. */
    void receive(byte[] frame) {
        device.execute(() -> {
            try {
                handle(frame);
            } catch (RuntimeException e) {
                System.out.println("stand-in reader " + address + " could not read " + HEX.formatHex(frame) + ": " + e);
            }
        });
    }

    /**
     * Presents a card to the transaction waiting for one and waits (5 s at most) until the transaction is over;
     * false when none is waiting.
     */
    public boolean tap() {
        CountDownLatch transaction = over;
        if (transaction.getCount() == 0) {
            return false;
        }
        device.execute(() -> {
            byte[] modes = find(start, "A3");
            // The first way in the start allowed: contactless, contact, then the stripe.
            notice("0101", on(modes, "83") ? "20010400" : on(modes, "82") ? "20010200" : "08010100", null);
            notice("0101", "20080201", null);
        });
        try {
            transaction.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pause(300);
        return true;
    }

    /** Frame: AA 00, then 81 = 01 00 and the command id, 84 = the command id and its TLVs. */
    private void handle(byte[] frame) {
        byte[] body = Arrays.copyOfRange(frame, 2, frame.length);
        byte[] payload = find(body, "84");
        String command = HEX.formatHex(find(body, "81"), 2, 4);
        byte[] tlvs = Arrays.copyOfRange(payload, 2, payload.length);
        System.out.println("stand-in reader " + address + " got " + command);
        if (command.equals("D101")) {
            reply(command, "00000000", tlv("89", fill(find(tlvs, "89"))));
        } else if (command.equals("1001")) {
            start = tlvs;
            over = new CountDownLatch(1);
            reply(command, "01000000", null);
            String amount = new BigDecimal(new BigInteger(HEX.formatHex(find(find(tlvs, "86"), "9F02"))), 2).toPlainString();
            notice("1803", "02010100", concat(tlv("81", (byte) 0), tlv("82", (byte) 1),
                    tlv("83", ("AMOUNT " + amount).getBytes(StandardCharsets.US_ASCII))));
        } else if (command.equals("1011") && start != null) {
            byte which = find(tlvs, "81")[0];
            byte[] transaction = find(start, "86");
            // 2: the authorization request (the transaction data, ARQC); 3: the result (approved, TC).
            reply(command, "00000000", concat(tlv("81", which), tlv("82", which == 2 ? concat(transaction, tlv("9F27", (byte) 0x80))
                    : concat(tlv("9F02", find(transaction, "9F02")), tlv("8A", (byte) '0', (byte) '0'), tlv("9F27", (byte) 0x40)))));
            if (which == 2) {
                notice("0101", "20080301", null);
            } else {
                end("00020600");
            }
        } else if (command.equals("1008")) {
            reply(command, "00000000", null);
            if (start != null) {
                end("00030100");
            }
        } else {
            reply(command, command.equals("1011") ? "80020304" : "80010113", null);
        }
    }

    /** The transaction's outcome (approved, host cancelled ...), after which no transaction runs. */
    private void end(String outcome) {
        start = null;
        notice("0105", outcome, null);
        over.countDown();
    }

    /** The configuration tree asked for, its empty leaves filled: C4 with the hardware configuration. */
    private static byte[] fill(byte[] template) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[][] node : parse(template)) {
            String tag = HEX.formatHex(node[0]);
            out.writeBytes(tlv(tag, (node[0][0] & 0x20) != 0 ? fill(node[1])
                    : node[1].length > 0 ? node[1] : tag.equals("C4") ? HW_CONFIG : new byte[0]));
        }
        return out.toByteArray();
    }

    private static boolean on(byte[] tlvs, String tag) {
        byte[] value = find(tlvs, tag);
        return value != null && value.length > 0 && value[0] != 0;
    }

    private void reply(String command, String status, byte[] data) {
        send("82", command, status, data);
    }

    private void notice(String kind, String status, byte[] data) {
        send("83", kind, status, data);
    }

    /** AA 00 | 81 = type 00 id | 82 = status | 84 = id and data, when there is data. */
    private void send(String type, String id, String status, byte[] data) {
        byte[] frame = concat(HEX.parseHex("AA00"), tlv("81", HEX.parseHex(type + "00" + id)), tlv("82", HEX.parseHex(status)),
                data == null ? new byte[0] : tlv("84", concat(HEX.parseHex(id), data)));
        Consumer<byte[]> out = link;
        if (out != null) {
            out.accept(frame);
        }
    }

    /** BER-TLV: tag, length (one byte, or 81/82 and one or two bytes), value. */
    static byte[] tlv(String tag, byte... value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(HEX.parseHex(tag));
        if (value.length > 0xFF) {
            out.write(0x82);
            out.write(value.length >> 8);
        } else if (value.length > 0x7F) {
            out.write(0x81);
        }
        out.write(value.length);
        out.writeBytes(value);
        return out.toByteArray();
    }

    /** The TLVs in data as {tag, value} pairs; none for null. */
    static List<byte[][]> parse(byte[] data) {
        List<byte[][]> nodes = new ArrayList<>();
        for (int at = 0; data != null && at + 1 < data.length; ) {
            int first = at;
            if ((data[at++] & 0x1F) == 0x1F) {
                while ((data[at++] & 0x80) != 0) {
                }
            }
            byte[] tag = Arrays.copyOfRange(data, first, at);
            int length = data[at++] & 0xFF;
            if (length > 0x80) {
                int count = length & 0x7F;
                for (length = 0; count > 0; count--) {
                    length = length << 8 | data[at++] & 0xFF;
                }
            }
            nodes.add(new byte[][]{tag, Arrays.copyOfRange(data, at, Math.min(at + length, data.length))});
            at += length;
        }
        return nodes;
    }

    /** The value of the first TLV with the tag, looking inside constructed ones too; null when none. */
    static byte[] find(byte[] data, String tag) {
        for (byte[][] node : parse(data)) {
            byte[] inner = HEX.formatHex(node[0]).equals(tag) ? node[1] : (node[0][0] & 0x20) != 0 ? find(node[1], tag) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }
}
