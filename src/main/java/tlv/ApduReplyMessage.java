package tlv;

/** A reply (kind 2) from a CMF reader, or a frame of that layout sent to it. */
public class ApduReplyMessage extends TlvFrame {
    public ApduReplyMessage(byte[] data, int kind, int type, int code, int status, int tag) {
        super(data, kind, type, code, status, tag);
    }
}
