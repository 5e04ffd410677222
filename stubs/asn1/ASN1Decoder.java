// Stand-in for the reading helpers of BouncyCastle's ASN1InputStream (org.bouncycastle.asn1), written from the calls
// in app/parse/BarcodeTracker.java and from X.690: the tag number, the length, and a universal primitive's value.
package asn1;

import errors.ASN1ParseException;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class ASN1Decoder {
    private ASN1Decoder() {
    }

    /** Low five bits of the identifier, or the base-128 number that follows when they are all set. */
    public static int readTagNumber(InputStream in, int header) throws IOException {
        int tagNo = header & 0x1f;
        if (tagNo == 0x1f) {
            int b = in.read();
            if (b < 31) {
                if (b < 0) {
                    throw new EOFException("EOF found inside tag value.");
                }
                throw new ASN1ParseException("corrupted stream - high tag number < 31 found", 1);
            }
            if ((b & 0x7f) == 0) {
                throw new ASN1ParseException("corrupted stream - invalid high tag number found", 1);
            }
            tagNo = 0;
            while ((b & 0x80) != 0) {
                tagNo = (tagNo | (b & 0x7f)) << 7;
                b = in.read();
                if (b < 0) {
                    throw new EOFException("EOF found inside tag value.");
                }
            }
            tagNo |= b & 0x7f;
        }
        return tagNo;
    }

    /** The length octets; -1 for the indefinite form. A length past limit is refused unless parsing is set. */
    public static int readLength(InputStream in, int limit, boolean parsing) throws IOException {
        int length = in.read();
        if (length < 0) {
            throw new EOFException("EOF found when length expected");
        }
        if (length == 0x80) {
            return -1;
        }
        if (length > 127) {
            int size = length & 0x7f;
            if (size > 4) {
                throw new ASN1ParseException("DER length more than 4 bytes: " + size, 1);
            }
            length = 0;
            for (int i = 0; i < size; i++) {
                int next = in.read();
                if (next < 0) {
                    throw new EOFException("EOF found reading length");
                }
                length = (length << 8) + next;
            }
            if (length < 0) {
                throw new ASN1ParseException("corrupted stream - negative length found", 1);
            }
            if (length >= limit && !parsing) {
                throw new ASN1ParseException("corrupted stream - out of bounds length found: " + length + " >= " + limit, 1);
            }
        }
        return length;
    }

    /** A universal primitive of tag tagNo holding the rest of the stream. */
    public static ASN1Encodable createPrimitive(int tagNo, DefiniteLengthInputStream in, byte[][] buffers) throws IOException {
        if (tagNo == 1) {
            byte[] contents = in.toByteArray();
            if (contents.length != 1) {
                throw new IllegalArgumentException("BOOLEAN value should have 1 byte in it");
            }
            return new ASN1UniversalPrimitive(tagNo, contents);
        }
        if (tagNo == 5 && in.remaining != 0) {
            throw new IllegalArgumentException("malformed NULL encoding encountered");
        }
        return new ASN1UniversalPrimitive(tagNo, in.toByteArray());
    }
}
