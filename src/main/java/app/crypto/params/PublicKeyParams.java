/*
 * Public key parameters holding one byte-array pair, split from a packed encoding of two equal
 * curve-length halves.
 */
package app.crypto.params;

import bytes.ByteArrays;
import asymmetric.AsymmetricKeyParams;
import pairs.ByteArrayPair;

public final class PublicKeyParams extends AsymmetricKeyParams {
    public final ByteArrayPair tValue;

    public PublicKeyParams(DomainParameters curve, byte[] keyValues) {
        super(curve, false);
        int byteLen = curve.curve.byteLength();
        // With a byteLength of 32, keyValues must be 64 bytes: bytes 0–31 become first and bytes
        // 32–63 become second.
        if (keyValues.length != byteLen * 2) {
            com.google.android.material.slider.a_2.s("public key encoding does not match parameters");
            throw null;
        } else {
            tValue = new ByteArrayPair(
                    ByteArrays.copyRange(0, byteLen, keyValues),
                    ByteArrays.copyRange(byteLen, byteLen * 2, keyValues)
            );
        }
    }
}
