// Stand-in for BouncyCastle's public AsymmetricKeyParameter (renamed here crypto.keys.PublicKeyInfo): the key bytes and
// the algorithm they belong to.
package crypto.keys;

public class PublicKeyInfo {
    public final byte[] keyData;
    public final AlgorithmIdentifier parameters;

    public PublicKeyInfo(byte[] keyData, AlgorithmIdentifier parameters) {
        this.keyData = keyData;
        this.parameters = parameters;
    }
}
