// Stand-in for BouncyCastle's ASN1OctetString (org.bouncycastle.asn1), written from its callers here: an OCTET
// STRING and its bytes (string).
package asn1;

import java.util.Arrays;

public abstract class ASN1OctetString extends ASN1Primitive {
    public final byte[] string;

    protected ASN1OctetString(byte[] string) {
        this.string = string;
    }

    /**
     * Null and byte[] throw here; BouncyCastle returns null for null and decodes a byte[].
     */
    public static ASN1OctetString getInstance(Object o) {
        if (o instanceof ASN1OctetString) {
            return (ASN1OctetString) o;
        }
        if (o instanceof ASN1Encodable && ((ASN1Encodable) o).toASN1Primitive() instanceof ASN1OctetString) {
            return (ASN1OctetString) ((ASN1Encodable) o).toASN1Primitive();
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + (o == null ? null : o.getClass().getName()));
    }

    @Override
    public byte[] getEncoded() {
        return encodeContents(0x04, string);
    }

    @Override
    public boolean asn1Equals(ASN1Primitive other) {
        return other instanceof ASN1OctetString && Arrays.equals(string, ((ASN1OctetString) other).string);
    }

    @Override
    public boolean isConstructed() {
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(string);
    }
}
