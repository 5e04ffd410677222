// Stand-in for Jackson's resolved type with bindings (obfuscated name kept by its callers): C holds its bindings.
package f0;

public class k_2 extends t.f {
    public final Object C;

    public k_2(Class<?> rawClass, Object bindings) {
        super(rawClass);
        this.C = bindings;
    }
}
