package app.dravatec;

import java.util.HashMap;

/**
 * Raw-typed HashMap; the int constructor only sets the initial capacity.
 */
public final class PlainHashMap extends HashMap {
    public PlainHashMap() {
    }

    public PlainHashMap(int i) {
        super(i);
    }
}
