// Stand-in for BouncyCastle's ASN1Exception (org.bouncycastle.asn1), written from the calls in
// app/parse/BarcodeTracker.java: an ASN.1 stream that cannot be parsed. The int is the form the callers pass (1).
package errors;

import java.io.IOException;

public class ASN1ParseException extends IOException {
    public ASN1ParseException(String message, int form) {
        super(message);
    }

    public ASN1ParseException(String message, Throwable cause, int form) {
        super(message, cause);
    }
}
