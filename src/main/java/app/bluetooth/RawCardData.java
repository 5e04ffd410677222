package app.bluetooth;

/**
 * Card data kept as the raw bytes the reader sent (protocol type 3); each packet is one read.
 * dataString holds the data as hex.
 */
public class RawCardData implements CardData, CardParser {
    public byte[] data;
    public String dataString;

    @Override
    public void reset() {
        this.data = null;
        this.dataString = "";
    }

    @Override
    public void prepare() {
        reset();
    }

    @Override
    public void appendPacket(byte[] packet) {
        setPacket(packet);
    }

    @Override
    public boolean isComplete() {
        return this.data != null && this.data.length > 0;
    }

    @Override
    public void setPacket(byte[] packet) {
        this.data = packet == null ? null : packet.clone();
        this.dataString = packet == null ? "" : app.parcel.ParcelReader.bytesToHex("", packet);
    }

    @Override
    public byte[] getData() {
        return this.data;
    }

    /** Raw data has no fields: field 1 is the whole read as hex, the others are empty. */
    @Override
    public String getField1() {
        return this.dataString;
    }

    @Override
    public String getField2() {
        return "";
    }

    @Override
    public String getField3() {
        return "";
    }

    @Override
    public String getField4() {
        return "";
    }

    @Override
    public String getField5() {
        return "";
    }

    @Override
    public String getField6() {
        return "";
    }

    @Override
    public String getField7() {
        return "";
    }

    @Override
    public String getField8() {
        return "";
    }

    @Override
    public String getField10() {
        return "";
    }

    @Override
    public String getField14() {
        return "";
    }

    @Override
    public String getEncryptionFlags() {
        return "";
    }
}
