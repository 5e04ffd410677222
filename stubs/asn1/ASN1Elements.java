// Stand-in for BouncyCastle's ASN1EncodableVector (org.bouncycastle.asn1), written from the calls in asn1/ASN1Set.kt:
// a growable list of elements handed over as an array.
package asn1;

import java.util.ArrayList;

public class ASN1Elements {
    public static final ASN1Encodable[] EMPTY = new ASN1Encodable[0];

    private final ArrayList<ASN1Encodable> items = new ArrayList<>();

    public void add(ASN1Encodable element) {
        if (element == null) {
            throw new NullPointerException("'element' cannot be null");
        }
        items.add(element);
    }

    public ASN1Encodable[] toArray() {
        return items.isEmpty() ? EMPTY : items.toArray(new ASN1Encodable[0]);
    }

    public ASN1Elements() {
    }

    public ASN1Elements(int initialCapacity) {
        items.ensureCapacity(initialCapacity);
    }

    public int size() {
        return items.size();
    }

    public ASN1Encodable get(int index) {
        return items.get(index);
    }
}
