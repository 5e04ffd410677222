// Stand-in for the engine of a BouncyCastle post-quantum parameter set: the size n in bytes of its values.
package app.crypto.params;

public class ParameterEngine {
    private final int n;

    public ParameterEngine(int n) {
        this.n = n;
    }

    public int byteLength() {
        return n;
    }
}
