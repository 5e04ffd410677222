// Stand-in for Jackson's SubtypeResolver base class (renamed here base.ByteArrays, merged by R8 under a kind).
package base;

public abstract class ByteArrays {
    public final int kind;

    protected ByteArrays(int kind) {
        this.kind = kind;
    }
}
