// Shared base of the stand-ins for BouncyCastle's stream parsers (org.bouncycastle.asn1) used by
// app/parse/BarcodeTracker.java: the element as a primitive is the element loaded into memory.
package asn1;

import java.io.IOException;

public abstract class ASN1StreamElement implements ASN1Encodable, ASN1Convertible {
    @Override
    public ASN1Primitive toASN1Primitive() {
        try {
            return load();
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** The contents octets of every element the parser reads, one after the other. */
    static byte[] concatContents(app.parse.BarcodeTracker parser) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        ASN1Elements elements = parser.readAllElements();
        for (int i = 0; i < elements.size(); i++) {
            ASN1Primitive element = elements.get(i).toASN1Primitive();
            if (!(element instanceof ASN1UniversalPrimitive)) {
                throw new IOException("unexpected segment " + element);
            }
            byte[] contents = ((ASN1UniversalPrimitive) element).contents;
            out.write(contents, 0, contents.length);
        }
        return out.toByteArray();
    }
}
