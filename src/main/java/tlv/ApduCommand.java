package tlv;

/** A request (kind 1) to a CMF reader: command type and code, with optional data in C4. */
public class ApduCommand extends TlvFrame {
    public ApduCommand(int type, int code, byte[] data) {
        super(data, 1, type, code, 0, 196);
    }
}
