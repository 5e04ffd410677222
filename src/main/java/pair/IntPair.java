/*
 * Immutable holder of two ints, both set once in the constructor.
 */
package pair;

public final class IntPair {

    public final int first;

    public final int second;

    public IntPair(int i, int i4) {
        this.first = i;
        this.second = i4;
    }
}
