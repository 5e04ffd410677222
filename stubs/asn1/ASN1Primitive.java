// Stand-in for BouncyCastle's ASN1Primitive (org.bouncycastle.asn1), written from the calls in asn1/ASN1Set.kt:
// an ASN.1 value with its DER encoding, equality and DER/DL forms.
package asn1;

import java.io.IOException;

public abstract class ASN1Primitive implements ASN1Encodable {
    protected ASN1Primitive() {
    }

    @Override
    public final ASN1Primitive toASN1Primitive() {
        return this;
    }

    public abstract byte[] getEncoded() throws IOException;

    public abstract boolean asn1Equals(ASN1Primitive other);

    public abstract boolean isConstructed();

    /** DER form (sorted where the type needs it). */
    public ASN1Primitive sortedCopy() {
        return this;
    }

    /** DL form (kept in the order given). */
    public ASN1Primitive toDLObject() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof ASN1Encodable && asn1Equals(((ASN1Encodable) o).toASN1Primitive()));
    }

    @Override
    public abstract int hashCode();

    /** Tag byte, DER length and the elements' encodings. */
    static byte[] encodeTagged(int tag, ASN1Encodable[] elements) throws IOException {
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        for (ASN1Encodable e : elements) {
            body.write(e.toASN1Primitive().getEncoded());
        }
        return encodeContents(tag, body.toByteArray());
    }

    /** Tag byte, DER length and contents. */
    static byte[] encodeContents(int tag, byte[] contents) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(tag);
        int len = contents.length;
        if (len < 0x80) {
            out.write(len);
        } else {
            int n = 0;
            for (int v = len; v > 0; v >>>= 8) n++;
            out.write(0x80 | n);
            for (int i = n - 1; i >= 0; i--) out.write(len >>> (8 * i));
        }
        out.write(contents, 0, len);
        return out.toByteArray();
    }
}
