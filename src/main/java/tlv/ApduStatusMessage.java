package tlv;

/** A notification (kind 3) from a CMF reader; same fields as a reply. */
public final class ApduStatusMessage extends ApduReplyMessage {
    public ApduStatusMessage(byte[] data, int kind, int type, int code, int status, int tag) {
        super(data, kind, type, code, status, tag);
    }
}
