// Stand-in for BouncyCastle's ASN1Integer (org.bouncycastle.asn1), written from its callers here: an INTEGER.
package asn1;

import java.math.BigInteger;

public class ASN1Integer extends ASN1Primitive {
    private final BigInteger value;

    public ASN1Integer(BigInteger value) {
        this.value = value;
    }

    /**
     * Null and byte[] throw here; BouncyCastle returns null for null and decodes a byte[].
     */
    public static ASN1Integer getInstance(Object o) {
        if (o instanceof ASN1Integer) {
            return (ASN1Integer) o;
        }
        if (o instanceof ASN1Encodable && ((ASN1Encodable) o).toASN1Primitive() instanceof ASN1Integer) {
            return (ASN1Integer) ((ASN1Encodable) o).toASN1Primitive();
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + (o == null ? null : o.getClass().getName()));
    }

    public BigInteger getValue() {
        return value;
    }

    @Override
    public byte[] getEncoded() {
        return encodeContents(0x02, value.toByteArray());
    }

    @Override
    public boolean asn1Equals(ASN1Primitive other) {
        return other instanceof ASN1Integer && value.equals(((ASN1Integer) other).value);
    }

    @Override
    public boolean isConstructed() {
        return false;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
