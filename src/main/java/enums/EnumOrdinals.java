package enums;

/**
 * The reader code passes enum constants as 1-based ints; these give the 0-based ordinal to switch on.
 */
public final class EnumOrdinals {
    private EnumOrdinals() {
    }

    public static int ordinal(int value) {
        return value - 1;
    }

    public static int ordinalOf(int value) {
        return value - 1;
    }
}
