/*
 * create and builder are the same factory. Putting a key twice keeps its first position and takes
 * the last value.
 */
package com.pax.renvanix.device;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Builds a read-only map in insertion order: {@code MapBuilder.create().put(k, v).build()}. */
public final class MapBuilder<K, V> {

    private final Map<K, V> map = new LinkedHashMap<>();

    public static <K, V> MapBuilder<K, V> create() {
        return new MapBuilder<>();
    }

    public static <K, V> MapBuilder<K, V> builder() {
        return new MapBuilder<>();
    }

    public MapBuilder<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }

    public Map<K, V> build() {
        // A copy is wrapped, so later put calls on the builder never change maps that were already
        // built.
        return Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }
}
