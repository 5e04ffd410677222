package app.ppscra;

/**
 * A PPSCRA reader's PIN entry result: status and the two data blocks (PIN block and key serial).
 */
public final class CardData {
    public byte status;
    public byte[] primary;
    public byte[] secondary;
}
