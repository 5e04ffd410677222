package app.collections;

/**
 * Kotlin's collection helpers (kotlin.collections.MapsKt) under their renamed facade.
 */
public final class CollectionUtils2 {
    /** Initial hash capacity that holds the given number of elements without resizing. */
    public static int capacityFor(int expectedSize) {
        return kotlin.collections.MapsKt.mapCapacity(expectedSize);
    }
}
