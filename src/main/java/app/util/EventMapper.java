package app.util;

/**
 * R8 int-enum helpers: an enum value is its ordinal plus one.
 */
public final class EventMapper {
    private EventMapper() {
    }

    /** Ordinal of an enum value (value - 1). */
    public static int ordinal(int value) {
        return value - 1;
    }

    /** Same as ordinal, under the name the switch sites use. */
    public static int map(int value) {
        return value - 1;
    }

    /** The values of an enum of count constants: 1 .. count. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
