// Stand-in for BouncyCastle's ASN1ObjectIdentifier (org.bouncycastle.asn1), written from its callers here: a dotted
// OID; branch makes a child OID.
package asn1;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * Unlike BouncyCastle's ASN1ObjectIdentifier, which is an ASN1Primitive, this stub is a plain
 * object with no getEncoded or toASN1Primitive, and getContents is its only way to the DER
 * contents octets.
 */
public class ObjectIdentifier {
    private final String id;

    public ObjectIdentifier(String id) {
        if (!id.matches("[0-2](\\.(0|[1-9][0-9]*))+")) {
            throw new IllegalArgumentException("string " + id + " not an OID");
        }
        this.id = id;
    }

    /** From DER contents octets (the reverse of getContents). */
    public static ObjectIdentifier fromContents(byte[] contents) {
        StringBuilder id = new StringBuilder();
        BigInteger value = BigInteger.ZERO;
        boolean first = true;
        for (byte b : contents) {
            value = value.shiftLeft(7).or(BigInteger.valueOf(b & 0x7F));
            if ((b & 0x80) == 0) {
                if (first) {
                    int head = value.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : value.intValue() / 40;
                    id.append(head).append('.').append(value.subtract(BigInteger.valueOf(40L * head)));
                    first = false;
                } else {
                    id.append('.').append(value);
                }
                value = BigInteger.ZERO;
            }
        }
        return new ObjectIdentifier(id.toString());
    }

    public String getId() {
        return id;
    }

    public ObjectIdentifier branch(String branchId) {
        return new ObjectIdentifier(id + "." + branchId);
    }

    /** The DER contents octets: first two arcs as 40*a+b, then base-128 arcs. */
    public byte[] getContents() {
        String[] arcs = id.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 1; i < arcs.length; i++) {
            BigInteger arc = new BigInteger(arcs[i]);
            if (i == 1) {
                arc = arc.add(BigInteger.valueOf(40L * Integer.parseInt(arcs[0])));
            }
            int groups = Math.max(1, (arc.bitLength() + 6) / 7);
            for (int g = groups - 1; g >= 0; g--) {
                int b = arc.shiftRight(7 * g).intValue() & 0x7F;
                out.write(g == 0 ? b : b | 0x80);
            }
        }
        return out.toByteArray();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectIdentifier && id.equals(((ObjectIdentifier) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
