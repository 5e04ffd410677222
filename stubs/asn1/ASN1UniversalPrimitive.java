// Stand-in for BouncyCastle's universal primitive types (ASN1Integer, ASN1Boolean, DEROctetString ...;
// org.bouncycastle.asn1), used by the stand-in parsers of app/parse/BarcodeTracker.java: a tag number and its
// contents octets.
package asn1;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class ASN1UniversalPrimitive extends ASN1Primitive {
    public final int tagNo;
    public final byte[] contents;

    public ASN1UniversalPrimitive(int tagNo, byte[] contents) {
        this.tagNo = tagNo;
        this.contents = contents;
    }

    @Override
    public byte[] getEncoded() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the low eight bits of tagNo become a single identifier byte here, while
        // BouncyCastle writes numbers of 31 and up in the multi-byte high-tag form.
        out.write(tagNo);
        writeLength(out, contents.length);
        out.write(contents, 0, contents.length);
        return out.toByteArray();
    }

    static void writeLength(ByteArrayOutputStream out, int length) {
        if (length < 0x80) {
            out.write(length);
            return;
        }
        int n = 0;
        for (int v = length; v > 0; v >>>= 8) {
            n++;
        }
        out.write(0x80 | n);
        for (int i = n - 1; i >= 0; i--) {
            out.write(length >>> (8 * i));
        }
    }

    @Override
    public boolean asn1Equals(ASN1Primitive other) {
        return other instanceof ASN1UniversalPrimitive && ((ASN1UniversalPrimitive) other).tagNo == tagNo
                && Arrays.equals(((ASN1UniversalPrimitive) other).contents, contents);
    }

    @Override
    public boolean isConstructed() {
        return false;
    }

    @Override
    public int hashCode() {
        return tagNo ^ Arrays.hashCode(contents);
    }
}
