// Stand-in for BouncyCastle's BERBitStringParser (org.bouncycastle.asn1), written from the calls in
// app/parse/BarcodeTracker.java: a constructed BIT STRING whose segments are joined; only the last segment may have
// pad bits.
package asn1;

import app.parse.BarcodeTracker;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ASN1BitStringParser extends ASN1StreamElement {
    private final BarcodeTracker parser;

    public ASN1BitStringParser(BarcodeTracker parser) {
        this.parser = parser;
    }

    @Override
    public ASN1Primitive load() throws IOException {
        ASN1Elements segments = parser.readAllElements();
        ByteArrayOutputStream bits = new ByteArrayOutputStream();
        int padBits = 0;
        for (int i = 0; i < segments.size(); i++) {
            byte[] contents = ((ASN1UniversalPrimitive) segments.get(i).toASN1Primitive()).contents;
            if (padBits != 0) {
                throw new IOException("only the last nested bitstring can have padding");
            }
            padBits = contents[0];
            bits.write(contents, 1, contents.length - 1);
        }
        byte[] body = bits.toByteArray();
        byte[] contents = new byte[body.length + 1];
        contents[0] = (byte) padBits;
        System.arraycopy(body, 0, contents, 1, body.length);
        return new ASN1UniversalPrimitive(3, contents);
    }
}
