/*
 * Defines a value class in which every instance equals every other: equals returns true for any
 * FlagSet, and hashCode is the same constant for all of them.
 */
package flags;

import java.util.Arrays;

import java.util.Objects;

public final class FlagSet {

    public static final FlagSet DEFAULT = new FlagSet();

    @Override
    public final boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }
        if(!(obj instanceof FlagSet)) {
            return false;
        }
        // Each term compares null with null and so is true, which makes any two FlagSets equal.
        return Objects.equals(null, null)
                && Objects.equals(null, null)
                && Objects.equals(null, null) && Objects.equals(null, null) && Objects.equals(null, null);
    }

    @Override
    public final int hashCode() {
        Boolean nowBool = Boolean.FALSE;
        return Arrays.hashCode(new Object[]{nowBool, nowBool, null, nowBool, nowBool, null, null, null, null});
    }
}
