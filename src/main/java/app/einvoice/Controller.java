package app.einvoice;

import app.apdu.ApduCommand;
import app.bridge.CardMessage;

/**
 * Opens, closes and writes to a reader's transport; the kinds of DeviceTask say which transport.
 * parse/decode read a reader message into its header and TLVs.
 */
public abstract class Controller {
    public final int mode;

    public Controller(int mode) {
        this.mode = mode;
    }

    public abstract void openDevice();

    public abstract void closeDevice();

    public abstract void sendMessage(CardMessage message);

    /** The first 2 bytes as header and the rest as TLVs; null when there is no byte after the header. */
    public static ApduCommand parse(byte[] data) {
        if (data == null || data.length <= 2) {
            return null;
        }
        byte[] body = new byte[data.length - 2];
        System.arraycopy(data, 2, body, 0, body.length);
        return new ApduCommand(new byte[] {data[0], data[1]}, body);
    }

    public static ApduCommand decode(byte[] data) {
        return parse(data);
    }
}
