// Stand-in for an R8-merged dependency-injection factory of the given kind over its owner.
package injection;

public final class Factory {
    public final Object owner;
    public final int kind;

    public Factory(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
