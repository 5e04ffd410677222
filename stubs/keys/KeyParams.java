// Stand-in for the parameter set of a public-key scheme whose key is a fixed number of fixed-length byte arrays
// (the library is not identified): how many arrays, and how long each is.
package keys;

public class KeyParams {
    public final int keyCount;
    public final int keyLength;

    public KeyParams(int keyCount, int keyLength) {
        this.keyCount = keyCount;
        this.keyLength = keyLength;
    }
}
