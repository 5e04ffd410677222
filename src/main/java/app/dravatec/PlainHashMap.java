package app.dravatec;

import java.util.HashMap;

/**
 * A plain HashMap; the int constructor only sets the initial capacity.
 */
public final class PlainHashMap<K, V> extends HashMap<K, V> {
    public PlainHashMap() {
    }

    public PlainHashMap(int i) {
        super(i);
    }
}
