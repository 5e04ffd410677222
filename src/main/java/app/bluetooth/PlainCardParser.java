package app.bluetooth;

import java.util.Arrays;

/**
 * Card data of a reader without rich card data: the packets are gathered in buffer until the
 * carriage return that ends a swipe.
 */
public final class PlainCardParser extends RawCardData {
    public byte[] buffer;
    public int protocol;

    @Override
    public void reset() {
        super.reset();
        this.buffer = null;
    }

    @Override
    public void appendPacket(byte[] packet) {
        if (packet == null || packet.length == 0) {
            return;
        }
        byte[] old = this.buffer == null ? new byte[0] : this.buffer;
        byte[] joined = Arrays.copyOf(old, old.length + packet.length);
        System.arraycopy(packet, 0, joined, old.length, packet.length);
        this.buffer = joined;
        if (CardDataParser.indexOf(joined, CardDataParser.CARRIAGE_RETURN) >= 0) {
            setPacket(joined);
        }
    }
}
