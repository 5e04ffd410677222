// Stand-in for BouncyCastle's BEROctetStringParser and DEROctetStringParser (org.bouncycastle.asn1), written from the
// calls in app/parse/BarcodeTracker.java: an OCTET STRING, either primitive (its stream) or constructed (segments
// read through the parser and joined).
package asn1;

import app.parse.BarcodeTracker;
import java.io.IOException;

public class ASN1OctetStringParser extends ASN1StreamElement {
    private final BarcodeTracker parser;
    public DefiniteLengthInputStream stream;

    public ASN1OctetStringParser() {
        this.parser = null;
    }

    public ASN1OctetStringParser(BarcodeTracker parser) {
        this.parser = parser;
    }

    @Override
    public ASN1Primitive load() throws IOException {
        byte[] contents = stream != null ? stream.toByteArray() : concatContents(parser);
        return new ASN1UniversalPrimitive(4, contents);
    }
}
