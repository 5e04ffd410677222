// Stand-in for the licence library's mutable state cell.
package state;

public final class StateBox {
    public Object value;
}
