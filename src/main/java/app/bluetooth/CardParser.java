package app.bluetooth;

/** Assembles card data from the packets a reader sends. */
public interface CardParser {
    void reset();
    void prepare();
    void appendPacket(byte[] packet);
    boolean isComplete();
    void setPacket(byte[] data);
}
