// Stand-in for Jackson's JavaType (obfuscated name kept by its callers): the raw class a type stands for.
package t;

public class f {
    public final Class<?> a;

    public f(Class<?> rawClass) {
        this.a = rawClass;
    }
}
