/*
 * Holds a key record parsed from an ASN.1 sequence made of an octet string followed by three or
 * four integers, and writes the same layout back as a DER sequence. The constructor reads the
 * elements by position. toASN1Primitive emits them in that same order and adds the fifth integer
 * only when extraValue is non-null. A 4-element input therefore comes back out as 4 elements, and
 * a 5-element input as 5.
 */
package app.crypto.asn1;

import java.math.BigInteger;

import bytes.ByteArrays;
import app.support.Preconditions;
import asn1.ASN1Elements;
import asn1.ASN1Integer;
import asn1.ASN1Object;
import asn1.ASN1OctetString;
import asn1.ASN1Primitive;
import asn1.ASN1Sequence;
import asn1.DerOctetString;
import asn1.DerSequence;

public final class RsaKeyStructure extends ASN1Object {
    public final byte[] keyOctets;
    public final BigInteger modulus;
    public final BigInteger publicExponent;
    public final BigInteger privateExponent;
    public final BigInteger extraValue;

    public RsaKeyStructure(ASN1Sequence sequence) {
        int size = sequence.size();
        // Only sizes 4 and 5 are accepted; any other size is passed, with its actual value, to the
        // Preconditions call.
        if (size != 4 && size != 5) {
            Preconditions.throwIllegalArgumentWithInt(sequence.size(), "invalid sequence: size = ");
            throw null;
        } else {
            // The octet string's bytes go through ByteArrays.copy before being stored in
            // keyOctets.
            keyOctets = ByteArrays.copy(ASN1OctetString.getInstance(sequence.getObjectAt(0)).string);
            modulus = ASN1Integer.getInstance(sequence.getObjectAt(1)).getValue();
            publicExponent = ASN1Integer.getInstance(sequence.getObjectAt(2)).getValue();
            privateExponent = ASN1Integer.getInstance(sequence.getObjectAt(3)).getValue();
            // A 4-element sequence leaves extraValue null, and toASN1Primitive uses that null to
            // leave out the fifth element.
            extraValue = sequence.size() == 5 ? ASN1Integer.getInstance(sequence.getObjectAt(4)).getValue() : null;
        }
    }

    @Override
    public final ASN1Primitive toASN1Primitive() {
        ASN1Elements builder = new ASN1Elements(5);
        builder.add(new DerOctetString(keyOctets, 0));
        builder.add(new ASN1Integer(modulus));
        builder.add(new ASN1Integer(publicExponent));
        builder.add(new ASN1Integer(privateExponent));
        BigInteger extra = extraValue;
        if (extra != null) {
            builder.add(new ASN1Integer(extra));
        }

        DerSequence result = new DerSequence(builder, false);
        result.d = -1;
        return result;
    }
}
