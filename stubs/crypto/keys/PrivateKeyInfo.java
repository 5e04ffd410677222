// Stand-in for BouncyCastle's private AsymmetricKeyParameter (renamed here crypto.keys.PrivateKeyInfo): the key bytes
// and the algorithm they belong to.
package crypto.keys;

public class PrivateKeyInfo {
    private final byte[] key;
    public final AlgorithmIdentifier parameters;

    public PrivateKeyInfo(byte[] key, AlgorithmIdentifier parameters) {
        this.key = key;
        this.parameters = parameters;
    }

    public byte[] getEncoded() {
        return key.clone();
    }
}
