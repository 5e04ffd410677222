// Stand-in for BouncyCastle's SHAKEDigest (obfuscated name kept by its callers): a SHAKE of the given bit strength
// (128 or 256); the second int is the R8-merged constructor's purpose.
package j9;

public class e {
    public final int bitLength;
    public final int purpose;

    public e(int bitLength) {
        this(bitLength, 0);
    }

    public e(int bitLength, int purpose) {
        if (bitLength != 128 && bitLength != 256) {
            throw new IllegalArgumentException("'bitLength' " + bitLength + " not supported for SHAKE");
        }
        this.bitLength = bitLength;
        this.purpose = purpose;
    }
}
