// Stand-in for BouncyCastle's tagged objects (DLTaggedObject/BERTaggedObject; org.bouncycastle.asn1), written from
// the calls in app/parse/BarcodeTracker.java: tag class, tag number and the object inside; form 3 holds one object
// explicitly, form 4 a collection.
package asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ASN1TaggedValue extends ASN1Primitive {
    public final int form;
    public final int tagClass;
    public final int tagNo;
    public final ASN1Encodable object;

    public ASN1TaggedValue(int form, int tagClass, int tagNo, ASN1Encodable object, int flags) {
        this.form = form;
        this.tagClass = tagClass;
        this.tagNo = tagNo;
        this.object = object;
    }

    /**
     * Whatever form holds, this stub sets the constructed bit and wraps the full inner encoding,
     * as explicit tagging does, while BouncyCastle encodes an implicitly tagged object with the
     * inner contents alone.
     */
    @Override
    public byte[] getEncoded() throws IOException {
        byte[] inner = object.toASN1Primitive().getEncoded();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (tagNo < 31) {
            out.write(tagClass | 0x20 | tagNo);
        } else {
            out.write(tagClass | 0x20 | 0x1f);
            int n = 0;
            for (int v = tagNo; v > 0; v >>>= 7) {
                n++;
            }
            for (int i = n - 1; i >= 0; i--) {
                out.write(((tagNo >>> (7 * i)) & 0x7f) | (i > 0 ? 0x80 : 0));
            }
        }
        ASN1UniversalPrimitive.writeLength(out, inner.length);
        out.write(inner);
        return out.toByteArray();
    }

    @Override
    public boolean asn1Equals(ASN1Primitive other) {
        try {
            return other instanceof ASN1TaggedValue && java.util.Arrays.equals(getEncoded(), other.getEncoded());
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean isConstructed() {
        return true;
    }

    @Override
    public int hashCode() {
        return tagClass ^ tagNo;
    }
}
