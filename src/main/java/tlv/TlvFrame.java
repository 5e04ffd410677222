package tlv;

/**
 * One CMF reader message: kind (C0: 1 request, 2 reply, 3 notification), type (C1), code (C2),
 * status (C3) and the data, carried in C4 or, for a constructed payload, E0 (tag 196 or 224).
 * encoded holds the message as those TLVs.
 */
public class TlvFrame {
    public final byte[] data;
    public final int kind;
    public final int type;
    public final int code;
    public final int status;
    public final int tag;
    public final byte[] encoded;

    public TlvFrame(byte[] data, int kind, int type, int code, int status, int tag) {
        this.data = data;
        this.kind = kind;
        this.type = type;
        this.code = code;
        this.status = status;
        this.tag = tag;
        TlvNode root = new TlvNode();
        root.addChild(new TlvNode((byte) 0xC0, (byte) kind));
        root.addChild(new TlvNode((byte) 0xC1, (byte) type));
        root.addChild(new TlvNode((byte) 0xC2, (byte) code));
        root.addChild(new TlvNode((byte) 0xC3, (byte) status));
        if (data != null) {
            root.addChild(new TlvNode((byte) (tag == 224 ? 0xE0 : 0xC4), data));
        }
        this.encoded = root.encode();
    }
}
