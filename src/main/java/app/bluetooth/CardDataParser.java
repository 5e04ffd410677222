/*
 * Rebuilds one card reading from numbered packets into a byte buffer, then cuts the text between
 * optional start and end markers and splits it on "|" into fields. appendPacket places each
 * payload by its offset, and once the buffer reaches the declared total length it sets processed
 * and calls parseFields; setPacket does the same from a whole buffer at once. parseFields fills
 * fields, cardCommand and cardCommandType from the first field, and the getFieldN accessors read
 * fields through getField, giving "" for other command types or missing fields. reset clears the
 * reading for the next one but keeps startMarker and endMarker, which the owner sets before
 * packets arrive.
 */
package app.bluetooth;

import android.util.Log;

import app.util.EventMapper;

public final class CardDataParser
implements CardData,
CardParser {
    /**
     * Bytes gathered so far; null until a packet with offset 0 or a non-empty setPacket call
     * arrives.
     */
    public byte[] cardBuffer;
    public String cardDataString;
    public String[] fields;
    public String cardCommand;
    /**
     * Set once a whole reading is buffered; isComplete reports it and reset clears it.
     */
    public boolean processed;
    /**
     * 1 by default and after reset; parseFields raises it to 2, 3, 4 or 5 for the command codes
     * M001, M002, Q001 and Q002.
     */
    public int cardCommandType;
    /**
     * When null, indexOf returns 0 for it, so the text starts at byte 0 of the buffer.
     */
    public byte[] startMarker;
    public byte[] endMarker;
    /**
     * Default end marker that MscraDevice installs on a new parser.
     */
    public static final byte[] CARRIAGE_RETURN = new byte[]{13};

    /**
     * Returns the first position where every byte of pattern matches data, -1 for null or empty
     * data, and 0 for a null or empty pattern. For data {1,13,2} and pattern {13}, position 0
     * fails at i=0 and position 1 matches, so 1 is returned.
     */
    public static int indexOf(byte[] data, byte[] pattern) {
        int position;
        if (data != null && data.length > 0) {
            if (pattern == null) {
                return 0;
            }
            int dataLength = data.length;
            int patternLength = pattern.length;
            // The bound dataLength + 1 - patternLength keeps data[position + i] inside the array;
            // a pattern longer than data runs no iterations and yields -1.
            search : for (position = 0; dataLength + 1 - patternLength > position; ++position) {
                for (int i = 0; i < patternLength; ++i) {
                    if (data[position + i] == pattern[i]) {
                        continue;
                    }
                    continue search;
                }
                return position;
            }
        }
        position = -1;
        return position;
    }

    /**
     * Clears the buffer, text and fields so the next appendPacket starts a new reading; the
     * markers are left as they are.
     */
    @Override
    public final void reset() {
        this.cardBuffer = null;
        this.cardDataString = "";
        this.fields = null;
        this.processed = false;
        this.cardCommand = "";
        this.cardCommandType = 1;
    }

    /**
     * Returns field 8 when EventMapper.ordinal maps the command type to 1 or 2, and "" for any
     * other result; the other single-field getters follow the same rule.
     */
    @Override
    public final String getField8() {
        int n = EventMapper.ordinal(this.cardCommandType);
        if (n != 1) {
            if (n != 2) {
                return "";
            }
            return this.getField(8);
        }
        return this.getField(8);
    }

    @Override
    public final String getField5() {
        int n = EventMapper.ordinal(this.cardCommandType);
        if (n != 1) {
            if (n != 2) {
                return "";
            }
            return this.getField(5);
        }
        return this.getField(5);
    }

    @Override
    public final String getField10() {
        int n = EventMapper.ordinal(this.cardCommandType);
        if (n != 1) {
            if (n != 2) {
                return "";
            }
            return this.getField(10);
        }
        return this.getField(10);
    }

    @Override
    public final String getField4() {
        int n = EventMapper.ordinal(this.cardCommandType);
        if (n != 1) {
            if (n != 2) {
                return "";
            }
            return this.getField(4);
        }
        return this.getField(4);
    }

    /**
     * The field index depends on the command type: ordinal 1 or 2 reads field 14, 3 reads field 7,
     * 4 reads field 5, anything else gives "".
     */
    @Override
    public final String getField14() {
        int n = EventMapper.ordinal(this.cardCommandType);
        if (n != 1) {
            if (n != 2) {
                if (n != 3) {
                    if (n != 4) {
                        return "";
                    }
                    return this.getField(5);
                }
                return this.getField(7);
            }
            return this.getField(14);
        }
        return this.getField(14);
    }

    /**
     * Each packet has a 7-byte header: byte 0 a length that must not exceed the packet length
     * minus one, bytes 1-2 the big-endian offset of this payload within the reading, and bytes 5-6
     * the big-endian total length; the rest is payload.
     */
    @Override
    public final void appendPacket(byte[] packet) {
        int length = packet.length;
        int totalLength = 0;
        if (length > 0) {
            int dataLength = packet.length;
            int payloadLength = dataLength - 7;
            byte declaredLength = packet[0];
            // A packet of 7 bytes or fewer, or one whose first byte claims more than it carries,
            // is ignored and totalLength stays 0, so it cannot complete the reading.
            if (payloadLength > 0 && dataLength - 1 >= declaredLength) {
                // For header bytes 0x01 and 0x2C the offset is (1 << 8) + 44 = 300.
                int offset = ((packet[1] & 255) << 8) + (packet[2] & 255);
                byte headerByte3 = packet[3];
                byte headerByte4 = packet[4];
                totalLength = ((packet[5] & 255) << 8) + (packet[6] & 255);
                Log.i("l0", "** totalLength=" + totalLength);
                Log.i("l0", "** offset=" + offset);
                Log.i("l0", "** dataLen=" + dataLength);
                com.google.android.gms.internal.clearcut.s_2.m(payloadLength, "** payloadLen=", "l0");
                // Offset 0 starts a new reading and drops whatever was buffered before.
                if (offset == 0) {
                    this.cardBuffer = new byte[payloadLength];
                    System.arraycopy(packet, 7, this.cardBuffer, 0, payloadLength);
                } else {
                    byte[] buffer = this.cardBuffer;
                    if (buffer != null) {
                        int bufferLength = buffer.length;
                        // Only a packet continuing exactly at the end of the buffer is appended
                        if (offset == bufferLength) {
                            // A 20-byte buffer and a 20-byte packet (13 payload bytes) at offset
                            // 20 give a 33-byte buffer; a gap or a repeated offset is dropped
                            // without notice.
                            byte[] combined = new byte[bufferLength + payloadLength];
                            System.arraycopy(buffer, 0, combined, 0, bufferLength);
                            System.arraycopy(packet, 7, combined, bufferLength, payloadLength);
                            this.cardBuffer = combined;
                            RenvaNixHelper.logAppendInt(new StringBuilder("** smsrDataLength="), this.cardBuffer.length, "l0");
                        }
                    }
                }
            }
        }
        // Completion is checked against the total of the latest packet, and the reading is parsed
        // at once, so isComplete is true right after the call that fills the buffer.
        if (totalLength > 0) {
            byte[] buffer = this.cardBuffer;
            if (buffer != null && buffer.length >= totalLength) {
                this.processed = true;
                this.parseFields();
            }
        }
    }

    /**
     * Returns the live buffer, not a copy; MscraDevice passes it to setPacket on a new parser,
     * which copies it.
     */
    @Override
    public final byte[] getData() {
        return this.cardBuffer;
    }

    /**
     * Loads a whole reading in one step from a copy of data; processed is set even for null or
     * empty data, in which case the buffer stays null and nothing is parsed.
     */
    @Override
    public final void setPacket(byte[] data) {
        this.cardBuffer = null;
        this.processed = true;
        if (data != null) {
            int n = data.length;
            if (n > 0) {
                this.cardBuffer = new byte[n];
                System.arraycopy(data, 0, this.cardBuffer, 0, n);
                this.parseFields();
            }
        }
    }

    @Override
    public final String getField1() {
        int n = EventMapper.ordinal(this.cardCommandType);
        if (n != 1) {
            if (n != 2) {
                return "";
            }
            return this.getField(1);
        }
        return this.getField(1);
    }

    @Override
    public final boolean isComplete() {
        return this.processed;
    }

    @Override
    public final void prepare() {
    }

    @Override
    public final String getField2() {
        int n = EventMapper.ordinal(this.cardCommandType);
        if (n != 1) {
            if (n != 2) {
                return "";
            }
            return this.getField(2);
        }
        return this.getField(2);
    }

    @Override
    public final String getField7() {
        int n = EventMapper.ordinal(this.cardCommandType);
        if (n != 1) {
            if (n != 2) {
                return "";
            }
            return this.getField(7);
        }
        return this.getField(7);
    }

    @Override
    public final String getField3() {
        int n = EventMapper.ordinal(this.cardCommandType);
        if (n != 1) {
            if (n != 2) {
                return "";
            }
            return this.getField(3);
        }
        return this.getField(3);
    }

    /**
     * Builds three two-digit flags from fields 4, 5 and 6: "01" when a field equals one of the
     * listed markers, ignoring case, and "00" otherwise. For fields "%E?", ";1234" and "" the
     * result is "010000"; any exception gives "".
     */
    @Override
    public final String getEncryptionFlags() {
        try {
            String track1 = this.getField4();
            String track2 = this.getField5();
            String track3 = this.getField6();
            track1 = track1.equalsIgnoreCase("%E?") ? "01" : (track1.equalsIgnoreCase("") ? "00" : "00");
            track2 = track2.equalsIgnoreCase(";E?") ? "01" : (track2.equalsIgnoreCase("") ? "00" : "00");
            track3 = !(track3.equalsIgnoreCase("+E?") || track3.equalsIgnoreCase(";E?")) ? (track3.equalsIgnoreCase("") ? "00" : "00") : "01";
            return track1 + track2 + track3;
        }
        catch (Exception exception) {
            return "";
        }
    }

    @Override
    public final String getField6() {
        int n = EventMapper.ordinal(this.cardCommandType);
        if (n != 1) {
            if (n != 2) {
                return "";
            }
            return this.getField(6);
        }
        return this.getField(6);
    }

    /**
     * Returns fields[n], or "" when fields is null or n is out of range, because the exception is
     * caught; index 0 is the command code.
     */
    public final String getField(int n) {
        try {
            String[] values = this.fields;
            if (values.length > n) {
                return values[n];
            }
        }
        catch (Exception exception) {
        }
        return "";
    }

    /**
     * A buffer that is null or shorter than 3 bytes leaves the earlier fields, text and command
     * type untouched.
     */
    public final void parseFields() {
        byte[] buffer = this.cardBuffer;
        if (buffer != null) {
            int length = buffer.length;
            if (length >= 3) {
                int start = CardDataParser.indexOf(buffer, this.startMarker);
                int end = CardDataParser.indexOf(this.cardBuffer, this.endMarker);
                // The text is cut only when both markers are found and the end lies after the
                // start; otherwise the whole buffer is decoded. With no start marker and a
                // carriage-return end marker, "M001|A|B\r" gives begin 0, count 8 and text
                // "M001|A|B".
                if (start >= 0 && end >= 0 && end > start) {
                    byte[] marker = this.startMarker;
                    int begin = start + (marker != null ? marker.length : 0);
                    int count = end - begin;
                    // The bytes are decoded with the platform default charset.
                    this.cardDataString = new String(this.cardBuffer, begin, count);
                } else {
                    this.cardDataString = new String(this.cardBuffer, 0, length);
                }
                // split drops trailing empty strings, so "A|B||" gives two fields, and getField
                // returns "" for the rest.
                String[] values = this.cardDataString.split("\\|");
                this.fields = values;
                if (values.length > 0) {
                    // An unknown command code leaves the type at 1.
                    this.cardCommandType = 1;
                    this.cardCommand = values[0];
                    if (this.cardCommand.equalsIgnoreCase("M001")) {
                        this.cardCommandType = 2;
                        return;
                    }
                    if (this.cardCommand.equalsIgnoreCase("M002")) {
                        this.cardCommandType = 3;
                        return;
                    }
                    if (this.cardCommand.equalsIgnoreCase("Q001")) {
                        this.cardCommandType = 4;
                        return;
                    }
                    if (this.cardCommand.equalsIgnoreCase("Q002")) {
                        this.cardCommandType = 5;
                    }
                }
            }
        }
    }
}
