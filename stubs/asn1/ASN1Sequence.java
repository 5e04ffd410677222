// Stand-in for BouncyCastle's ASN1Sequence (org.bouncycastle.asn1), written from its callers here: a SEQUENCE of
// elements in order.
package asn1;

import java.io.IOException;

/**
 * Null throws IllegalArgumentException in this stub, where BouncyCastle returns null, and a byte[]
 * is not parsed as a sequence as BouncyCastle does but throws as well.
 */
public abstract class ASN1Sequence extends ASN1Primitive {
    public final ASN1Encodable[] elements;

    protected ASN1Sequence(ASN1Encodable[] elements) {
        this.elements = elements;
    }

    public static ASN1Sequence getInstance(Object o) {
        if (o instanceof ASN1Sequence) {
            return (ASN1Sequence) o;
        }
        if (o instanceof ASN1Encodable && ((ASN1Encodable) o).toASN1Primitive() instanceof ASN1Sequence) {
            return (ASN1Sequence) ((ASN1Encodable) o).toASN1Primitive();
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + (o == null ? null : o.getClass().getName()));
    }

    public int size() {
        return elements.length;
    }

    public ASN1Encodable getObjectAt(int index) {
        return elements[index];
    }

    @Override
    public byte[] getEncoded() throws IOException {
        return encodeTagged(0x30, elements);
    }

    @Override
    public boolean asn1Equals(ASN1Primitive other) {
        if (!(other instanceof ASN1Sequence) || ((ASN1Sequence) other).size() != size()) {
            return false;
        }
        for (int i = 0; i < size(); i++) {
            if (!elements[i].toASN1Primitive().asn1Equals(((ASN1Sequence) other).elements[i].toASN1Primitive())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isConstructed() {
        return true;
    }

    @Override
    public int hashCode() {
        int hc = size();
        for (ASN1Encodable e : elements) {
            hc = hc * 257 ^ e.toASN1Primitive().hashCode();
        }
        return hc;
    }
}
