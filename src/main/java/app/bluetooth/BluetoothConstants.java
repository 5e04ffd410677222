/*
 * Holds shared Bluetooth identifiers and fixed command values as static constants: service and
 * characteristic UUIDs, two command strings, a short-code table and a header byte sequence.
 */
package app.bluetooth;

import java.util.UUID;

public abstract class BluetoothConstants {
    public static final short[] SHORT_CODES = {1, 17, 19, 23, 25, 26, 28, 29, 30, 31, 32, 33, 2, 3, 18, 21335};
    /**
     * The well-known Serial Port Profile UUID used for RFCOMM serial links.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * The 0508e6f8 UUIDs share one base and differ only in their trailing digits: status ends
     * 0101, command 0102 to 0104, data 0200 to 0202.
     */
    public static final UUID COMMAND_UUID = UUID.fromString("0508e6f8-ad82-898f-f843-e3410cb60102");
    public static final UUID COMMAND_NOTIFY_UUID = UUID.fromString("0508e6f8-ad82-898f-f843-e3410cb60103");
    public static final UUID COMMAND_INDICATE_UUID = UUID.fromString("0508e6f8-ad82-898f-f843-e3410cb60104");
    public static final UUID DATA_UUID = UUID.fromString("0508e6f8-ad82-898f-f843-e3410cb60200");
    public static final UUID DATA_NOTIFY_UUID = UUID.fromString("0508e6f8-ad82-898f-f843-e3410cb60201");
    public static final UUID DATA_INDICATE_UUID = UUID.fromString("0508e6f8-ad82-898f-f843-e3410cb60202");
    public static final UUID STATUS_UUID = UUID.fromString("0508e6f8-ad82-898f-f843-e3410cb60101");
    public static final String START_COMMAND = "480100";
    public static final String STOP_COMMAND = "480101";
    public static final byte[] HEADER_BYTES = {70, 3, 1, 0, 11};

    static {
        // Each string is parsed and the result discarded; a malformed one would throw
        // IllegalArgumentException and fail class initialization.
        UUID.fromString("00002220-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002221-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        UUID.fromString("781aee18-7733-4ce4-add0-91f41c67b592");
        UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0508e6f8-ad82-898f-f843-e3410cb60203");
        UUID.fromString("0508e6f8-ad82-898f-f843-e3410cb60220");
        UUID.fromString("0508e6f8-ad82-898f-f843-e3410cb60221");
        UUID.fromString("0508e6f8-ad82-898f-f843-e3410cb60222");
        UUID.fromString("0508e6f8-ad82-898f-f843-e3410cb60223");
    }
}
