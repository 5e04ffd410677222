// Stand-in for BouncyCastle's constructed types (ASN1Sequence, ASN1Set, DERExternal; org.bouncycastle.asn1), written
// from the calls in app/parse/BarcodeTracker.java: an identifier (0x30 SEQUENCE unless told) and its elements.
package asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ASN1Collection extends ASN1Primitive {
    public final int tag;
    public final ASN1Elements elements;

    public ASN1Collection(ASN1Elements elements) {
        this(0x30, elements);
    }

    public ASN1Collection(int tag, ASN1Elements elements) {
        this.tag = tag;
        this.elements = elements;
    }

    /**
     * Always definite length, SET elements unsorted; BouncyCastle's BER forms are indefinite and
     * DER sets sorted.
     */
    @Override
    public byte[] getEncoded() throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < elements.size(); i++) {
            body.write(elements.get(i).toASN1Primitive().getEncoded());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        ASN1UniversalPrimitive.writeLength(out, body.size());
        body.writeTo(out);
        return out.toByteArray();
    }

    @Override
    public boolean asn1Equals(ASN1Primitive other) {
        try {
            return other instanceof ASN1Collection && java.util.Arrays.equals(getEncoded(), other.getEncoded());
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean isConstructed() {
        return true;
    }

    /**
     * BouncyCastle hashes the elements; this uses tag and count.
     */
    @Override
    public int hashCode() {
        return tag ^ elements.size();
    }
}
