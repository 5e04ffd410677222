// Stand-in for a BouncyCastle post-quantum parameter set (renamed here app.crypto.params.DomainParameters): its
// name and engine.
package app.crypto.params;

public class DomainParameters {
    public final String name;
    public final ParameterEngine curve;

    public DomainParameters(String name, ParameterEngine curve) {
        this.name = name;
        this.curve = curve;
    }
}
