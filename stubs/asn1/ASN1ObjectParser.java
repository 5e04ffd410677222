// Stand-in for BouncyCastle's constructed-type parsers (org.bouncycastle.asn1), written from the calls in
// app/parse/BarcodeTracker.java: form 0 BER SEQUENCE, 1 BER SET, 3 DL SEQUENCE, 4 DL SET, and the parser-only
// constructor an EXTERNAL. Each reads its elements through the parser into a collection.
package asn1;

import app.parse.BarcodeTracker;
import java.io.IOException;

public class ASN1ObjectParser extends ASN1StreamElement {
    public final int form;
    public BarcodeTracker parser;

    public ASN1ObjectParser(int form) {
        this.form = form;
    }

    public ASN1ObjectParser(BarcodeTracker parser) {
        this.form = -1;
        this.parser = parser;
    }

    @Override
    public ASN1Primitive load() throws IOException {
        int tag;
        if (form == -1) {
            tag = 0x28;
        } else if (form == 1 || form == 4) {
            tag = 0x31;
        } else {
            tag = 0x30;
        }
        return new ASN1Collection(tag, parser.readAllElements());
    }
}
