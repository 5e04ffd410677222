// Stand-in for BouncyCastle's AsymmetricKeyParameter (renamed here asymmetric.*): key material with its parameter
// set and whether it is the private half.
package asymmetric;

public class AsymmetricKeyParams {
    public final Object parameters;
    public final boolean privateKey;

    public AsymmetricKeyParams(Object parameters, boolean privateKey) {
        this.parameters = parameters;
        this.privateKey = privateKey;
    }

    public boolean isPrivate() {
        return privateKey;
    }
}
