package card.reader;

import app.bridge.CardMessage;
import app.parcel.ParcelReader;

/**
 * Starts a transaction on a SCRA reader: the start payload (same layout as the CMF session's,
 * TerminalTaskThread type 1: 48, entry-mode mask, 0x80 when active, amount, 0, other amount,
 * currency, 2) goes to the reader through the device's controller.
 */
public final class ReaderTransmitThread extends Thread {
    public final CardReaderDevice device;
    public final byte mask;
    public final boolean active;
    public final byte[] amount;
    public final byte[] otherAmount;
    public final byte[] currency;

    public ReaderTransmitThread(CardReaderDevice device, byte mask, boolean active, byte[] amount, byte[] otherAmount, byte[] currency) {
        this.device = device;
        this.mask = mask;
        this.active = active;
        this.amount = amount;
        this.otherAmount = otherAmount;
        this.currency = currency;
    }

    public static byte[] startPayload(byte mask, boolean active, byte[] amount, byte[] otherAmount, byte[] currency) {
        byte[] payload = new byte[19];
        payload[0] = 48;
        payload[1] = mask;
        payload[2] = active ? (byte) -128 : 0;
        System.arraycopy(amount, 0, payload, 3, 6);
        System.arraycopy(otherAmount, 0, payload, 10, 6);
        System.arraycopy(currency, 0, payload, 16, 2);
        payload[18] = 2;
        return payload;
    }

    @Override
    public void run() {
        byte[] payload = startPayload(this.mask, this.active, this.amount, this.otherAmount, this.currency);
        this.device.getStatus().sendMessage(new CardMessage(ParcelReader.bytesToHex("", payload), 2));
    }
}
