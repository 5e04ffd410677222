/*
 * Routes incoming device bytes through three assembly paths and reports results to a
 * DeviceListener as numbered events: 1 for data-state changes, 2 for a finished card reading, 3
 * for a single response, 4 for EMV data and 5 for command responses. handleCardData creates a card
 * parser once per reading from protocolType and the connection's options, then feeds it packets.
 * handleCommandData and handleEmvData rebuild multi-packet responses into buffers that start with
 * a 4-byte header. sendExtendedCommand blocks on ackLock for up to 3 seconds until a command
 * handler calls setExtendedCommandAck. setup must run before open, which clears all assembly state
 * and connects the Connection when disconnected.
 */
package app.bluetooth;

import android.content.Context;
import android.util.Log;

import app.parcel.ParcelReader;
import app.util.EventMapper;

import java.util.Arrays;

public final class MscraDevice {
    /**
     * EMV response being rebuilt: 4 header bytes followed by totalLength payload bytes; null
     * between responses.
     */
    public byte[] emvBuffer;
    /**
     * Payload bytes copied so far, compared with the total to decide completion.
     */
    public int emvLength;
    public byte[] commandBuffer;
    public int commandLength;
    public Connection connection;
    public Context context;
    public DataState dataState;
    /**
     * Points to the same object as activeParser once one is created; setup and open clear only
     * activeParser, which makes handleCardData build a new parser on the next packet.
     */
    public Object parser;
    public Object activeParser;
    public DeviceListener listener;
    /**
     * Monitor shared by sendExtendedCommand, which waits on it, and setExtendedCommandAck, which
     * sets ackReceived and wakes it.
     */
    public final Object ackLock = new Object();
    /**
     * Guarded by ackLock and cleared before each send, so an ACK that came earlier is not counted.
     */
    public boolean ackReceived;
    public int protocol;
    public int protocolType;
    public ConnectionState connectionState;
    /**
     * When non-null, these replace the markers of a newly created CardDataParser.
     */
    public byte[] startBytes;
    public byte[] endBytes;
    public byte[] prefixBytes;

    /**
     * The parser is chosen by EventMapper.ordinal of protocolType: 0 gives DefaultCardParser; 1
     * gives CardDataParser when the connection reports richCardData and PlainCardParser otherwise;
     * 2 gives RawCardData. Any other value creates none, so a parser left from earlier, if there
     * is one, keeps being used.
     */
    public final void handleCardData(byte[] data) {
        if (data.length <= 0) {
            return;
        }
        if (this.activeParser == null) {
            int type = EventMapper.ordinal(this.protocolType);
            if (type != 0) {
                if (type != 1) {
                    if (type == 2) {
                        RawCardData rawCardData = new RawCardData();
                        rawCardData.dataString = "";
                        activeParser = rawCardData;
                        parser = rawCardData;
                        rawCardData.prepare();
                    }
                } else if (connection.createOptions().richCardData) {
                    CardDataParser cardDataParser = new CardDataParser();
                    cardDataParser.cardCommand = "";
                    cardDataParser.cardCommandType = 1;
                    cardDataParser.startMarker = null;
                    cardDataParser.endMarker = CardDataParser.CARRIAGE_RETURN;
                    // The markers start as none at the front and a carriage return at the end;
                    // startBytes and endBytes below replace them when set.
                    cardDataParser.reset();
                    activeParser = cardDataParser;
                    parser = cardDataParser;
                    if (startBytes != null) {
                        cardDataParser.startMarker = startBytes;
                    }
                    if (endBytes != null) {
                        cardDataParser.endMarker = endBytes;
                    }
                    if (prefixBytes != null && prefixBytes.length > 0) {
                        byte prefix = prefixBytes[0];
                    }
                } else {
                    PlainCardParser plainCardParser = new PlainCardParser();
                    plainCardParser.buffer = null;
                    activeParser = plainCardParser;
                    parser = plainCardParser;
                    plainCardParser.protocol = protocol;
                }
            } else {
                activeParser = new DefaultCardParser();
                parser = activeParser;
            }
        }

        // Every packet goes to the parser. After a finished reading has been delivered, the parser
        // is reset so it can take the next reading while activeParser stays set.
        if (parser != null) {
            ((CardParser) parser).appendPacket(data);
            if (((CardParser) parser).isComplete()) {
                setDataState(DataState.DataReady);
                RenvaNixHelper.logAppendInt(new StringBuilder("RawCardData="), ((CardData) activeParser).getData().length, "k0");
                if (listener != null) {
                    try {
                        // Hand the listener a fresh parser of the same kind holding a copy of the data
                        Object copy = activeParser.getClass().newInstance();
                        CardData cardData = (CardData) copy;
                        CardParser copyParser = (CardParser) copy;
                        copyParser.prepare();
                        // For CardDataParser, setPacket copies the buffer and parses it again, so
                        // the object handed to the listener is not cleared by the reset below.
                        copyParser.setPacket(((CardData) activeParser).getData());
                        listener.onEvent(2, cardData);
                    } catch (Exception exception) {
                        // A failed instantiation or a listener failure is logged, and the reading
                        // is still reset.
                        Log.w("k0", "MSCRADevice card data delivery failed", exception);
                    }
                }
                ((CardParser) parser).reset();
            } else {
                // setDataState raises event 1 here only if the state was DataReady, so partial
                // packets stay silent.
                setDataState(DataState.DataNotReady);
            }
        }
    }

    /**
     * Every branch first releases a waiting sendExtendedCommand. A leading byte 0x0A marks an
     * extended response split into packets, 0x0B a bare ACK, and anything else a complete response
     * passed on as event 3.
     */
    public final void handleCommandData(byte[] data) {
        if (data.length <= 0) {
            return;
        }
        if (data[0] == 10) {
            Log.i("k0", "MSCRADevice handleCommandData 0A");
            setExtendedCommandAck();
            // A 0x0A packet shorter than the 8-byte header is a short reply: its two command bytes
            // are reported when present, and any partial response is dropped.
            if (data.length < 8) {
                byte[] cmdBytes = data.length >= 6 ? new byte[]{data[4], data[5]} : null;
                if (listener != null && cmdBytes != null) {
                    listener.onEvent(5, cmdBytes);
                }
                commandLength = 0;
                commandBuffer = null;
                return;
            }
            // Byte 1 also counts 6 header bytes, which are taken off. For byte 1 = 0x0E, offset 0
            // and total 0x0010, 8 payload bytes go to commandBuffer[4..11] and 8 of 16 remain.
            int length = (data[1] & 255) - 6;
            int offset = ((data[2] & 255) << 8) + (data[3] & 255);
            byte[] cmdBytes = new byte[]{data[4], data[5]};
            int totalLength = ((data[6] & 255) << 8) + (data[7] & 255);
            // The first packet allocates the buffer with a header of command bytes and total
            // length; later packets reuse it and their own header values are not written.
            if (commandBuffer == null) {
                commandBuffer = new byte[totalLength + 4];
                commandLength = 0;
                Arrays.fill(commandBuffer, (byte) 0);
                commandBuffer[0] = cmdBytes[0];
                commandBuffer[1] = cmdBytes[1];
                commandBuffer[2] = data[6];
                commandBuffer[3] = data[7];
            }
            int remaining = data.length - 8;
            // A payload is copied only when the packet holds all of it and it fits the buffer;
            // otherwise commandLength does not advance.
            if (length >= 0 && remaining >= length && offset + 4 + length <= commandBuffer.length) {
                System.arraycopy(data, 8, commandBuffer, offset + 4, length);
                commandLength += length;
            }
            // The listener gets a clone, so clearing commandBuffer afterwards does not affect it.
            if (commandLength >= totalLength) {
                if (listener != null) {
                    byte[] clone = commandBuffer.clone();
                    listener.onEvent(5, clone);
                }
                commandLength = 0;
                commandBuffer = null;
            } else {
                // After each partial packet, 0x4A 0x00 is sent back over the connection, and send
                // failures are ignored.
                byte[] ackData = new byte[]{74, 0};
                try {
                    if (connection != null) {
                        connection.sendData(ackData);
                    }
                } catch (Exception exception) {}
            }
        } else if (data[0] == 11) {
            Log.i("k0", "MSCRADevice handleCommandData 0B");
            setExtendedCommandAck();
        } else {
            Log.i("k0", "MSCRADevice handleCommandData DeviceResponseReceived");
            setExtendedCommandAck();
            if (listener != null) {
                listener.onEvent(3, data);
            }
        }
    }

    /**
     * Unlike command data there is no leading type byte: bytes 0-1 give the payload length
     * directly, 2-3 the offset, 4-5 go into the header, and 6-7 give the total.
     */
    public final void handleEmvData(byte[] data) {
        Log.i("k0", "Device Data=".concat(ParcelReader.bytesToHex("", data)));
        if (data.length < 8) {
            return;
        }
        int length = ((data[0] & 255) << 8) + (data[1] & 255);
        int offset = ((data[2] & 255) << 8) + (data[3] & 255);
        byte[] indexBytes = new byte[]{data[4], data[5]};
        int totalLength = ((data[6] & 255) << 8) + (data[7] & 255);
        if (emvBuffer == null) {
            emvBuffer = new byte[totalLength + 4];
            emvLength = 0;
            Arrays.fill(emvBuffer, (byte) 0);
            emvBuffer[0] = indexBytes[0];
            emvBuffer[1] = indexBytes[1];
            emvBuffer[2] = data[6];
            emvBuffer[3] = data[7];
        }
        // With length 4, offset 0, total 4 and a 12-byte packet, data[8..11] goes to
        // emvBuffer[4..7] and the response completes at once.
        if (data.length >= length + 8 && 4 + offset + length <= emvBuffer.length) {
            System.arraycopy(data, 8, emvBuffer, 4 + offset, length);
            emvLength += length;
        }
        if (emvLength >= totalLength) {
            Log.i("k0", "[MTSCRADevice] EMV Data =".concat(ParcelReader.bytesToHex("", data)));
            if (listener != null) {
                // The buffer itself is handed over, not a copy; the field is then cleared so the
                // next packet starts a fresh buffer.
                listener.onEvent(4, emvBuffer);
            }
            emvLength = 0;
            emvBuffer = null;
        }
    }

    /**
     * Marks the device disconnected so that open will call connect.
     */
    public final void setup(DeviceListener listener, Connection connection, int protocolType, int protocol) {
        this.listener = listener;
        this.protocol = protocol;
        this.connection = connection;
        this.protocolType = protocolType;
        this.activeParser = null;
        this.connectionState = ConnectionState.Disconnected;
        this.dataState = DataState.DataNotReady;
    }

    /**
     * Drops all partly rebuilt data and forces a new card parser before connecting, then gives the
     * connection this device as owner along with the context. Exceptions, including those from
     * connect, are swallowed.
     */
    public final void open() {
        try {
            emvLength = 0;
            emvBuffer = null;
            commandLength = 0;
            commandBuffer = null;
            activeParser = null;
            dataState = DataState.DataNotReady;
            if (connection != null && connectionState == ConnectionState.Disconnected) {
                Log.i("k0", "Device Is Disconnected");
                Connection current = connection;
                current.context = context;
                current.owner = this;
                current.connect();
            }
        } catch (Exception exception) {}
    }

    public final void reset() {
        open();
    }

    /**
     * The lock is held before sending, so a reply on another thread cannot set ackReceived before
     * the wait starts; setExtendedCommandAck needs the same lock and runs once wait releases it.
     * Returns true only if an ACK arrived within 3000 ms; a timeout, interruption, missing
     * connection or send failure returns false.
     */
    public final boolean sendExtendedCommand(byte[] data) {
        boolean received = false;
        try {
            if (connection != null) {
                Object lock = ackLock;
                synchronized (lock) {
                    ackReceived = false;
                    connection.sendData(data);
                    Log.i("k0", "MSCRADevice sendCommand: ".concat(ParcelReader.bytesToHex("", data)));
                    try {
                        ackLock.wait(3000L);
                        received = ackReceived;
                        Log.i("k0", received ? "Extended command packet ACK received" : "Extended command packet ACK timed out");
                    } catch (Exception e) {
                        Log.i("k0", "Extended command packet ACK timed out");
                    }
                }
            }
        } catch (Exception e) {
            Log.i("k0", "sendExtendedCommandPacket exception: " + e.getMessage());
        }
        return received;
    }

    /**
     * Raises event 1 only on a real change, so repeated reports of the same state are not passed
     * on.
     */
    public final void setDataState(DataState state) {
        if (state != dataState) {
            dataState = state;
            if (listener != null) {
                listener.onEvent(1, state);
            }
        }
    }

    /**
     * Called for every command response, whether or not anyone is waiting; setting ackReceived
     * under the lock lets the waiter tell a wake-up from a timeout.
     */
    public final void setExtendedCommandAck() {
        try {
            Object lock = ackLock;
            if (lock != null) {
                synchronized (lock) {
                    Log.i("k0", "setExtendedCommandACK notifyAll");
                    ackReceived = true;
                    ackLock.notify();
                }
            }
        } catch (Exception e) {
            Log.i("k0", "MSCRADevice handleCommandData PROTOCOL_EXTENDER_REQUEST_PENDING: " + e.getMessage());
        }
    }
}
