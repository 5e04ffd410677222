// Stand-in for Jackson's TypeFactory (renamed here types.TypeFactory): builds the resolved type of a class with
// the given bindings.
package types;

public class TypeFactory {
    public t.f fromClass(Object context, Class<?> rawClass, f0.n_2 bindings) {
        return new f0.k_2(rawClass, bindings);
    }
}
