// Stand-in for an R8-merged dependency-injection provider: it hands out the value (or owner) it was built on.
package common;

public final class Provider {
    public final Object value;
    public final int kind;

    public Provider(Object value) {
        this(value, 0);
    }

    public Provider(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    public Object get() {
        return value;
    }
}
