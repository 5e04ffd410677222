/*
 * Private key parameters made of two byte-array pairs, each array one curve element long. They are
 * built either from a single packed encoding or from four separate arrays. getEncoded packs them
 * back in the order t first, t second, s first, s second.
 */
package app.crypto.params;

import bytes.ByteArrays;
import asymmetric.AsymmetricKeyParams;
import pairs.ByteArrayPair;

public final class PrivateKeyParams extends AsymmetricKeyParams {
    public final ByteArrayPair tValue;
    public final ByteArrayPair sValue;

    public PrivateKeyParams(DomainParameters curve, byte[] keyValues) {
        super(curve, true);
        int byteLen = curve.curve.byteLength();
        // The packed form must hold exactly four elements. With a byteLength of 32, keyValues must
        // be 128 bytes, split at offsets 32, 64 and 96 into tA, tB, sA and sB.
        if (keyValues.length != byteLen * 4) {
            com.google.android.material.slider.a_2.s("private key encoding does not match parameters");
            throw null;
        } else {
            tValue = new ByteArrayPair(
                    ByteArrays.copyRange(0, byteLen, keyValues),
                    ByteArrays.copyRange(byteLen, byteLen * 2, keyValues)
            );
            sValue = new ByteArrayPair(
                    ByteArrays.copyRange(byteLen * 2, byteLen * 3, keyValues),
                    ByteArrays.copyRange(byteLen * 3, byteLen * 4, keyValues)
            );
        }
    }

    public PrivateKeyParams(DomainParameters curve, byte[] tA, byte[] tB, byte[] sA, byte[] sB) {
        super(curve, true);
        tValue = new ByteArrayPair(tA, tB);
        sValue = new ByteArrayPair(sA, sB);
    }

    public final byte[] getEncoded() {
        return ByteArrays.concatenate(new byte[][]{tValue.first, tValue.second, sValue.first, sValue.second});
    }
}
