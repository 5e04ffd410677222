package card.reader;

import app.bridge.CardMessage;
import app.parcel.ParcelReader;

/**
 * Starts a contact transaction on a reader built into the terminal (OEM): the start payload of
 * ReaderTransmitThread with the contact entry mode only.
 */
public final class ReaderCommandThread extends Thread {
    public final CardReaderDevice device;
    public final boolean active;
    public final byte[] amount;
    public final byte[] otherAmount;
    public final byte[] currency;

    public ReaderCommandThread(CardReaderDevice device, boolean active, byte[] amount, byte[] otherAmount, byte[] currency) {
        this.device = device;
        this.active = active;
        this.amount = amount;
        this.otherAmount = otherAmount;
        this.currency = currency;
    }

    @Override
    public void run() {
        byte[] payload = ReaderTransmitThread.startPayload((byte) 2, this.active, this.amount, this.otherAmount, this.currency);
        this.device.getStatus().sendMessage(new CardMessage(ParcelReader.bytesToHex("", payload), 2));
    }
}
