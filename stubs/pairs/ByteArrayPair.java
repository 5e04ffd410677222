// Stand-in for a pair of byte arrays in BouncyCastle's post-quantum key parameters (renamed here pairs.*).
package pairs;

public class ByteArrayPair {
    public final byte[] first;
    public final byte[] second;

    public ByteArrayPair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
