/*
 * Corner size that ignores the bounds and always reports the fixed size given at construction.
 * Equality and hashing use only that value, so two instances built with the same size compare
 * equal.
 */
package shapecorner;

import android.graphics.RectF;

import java.util.Arrays;

public final class AbsoluteCornerSize implements CornerSize {
    public final float size;

    public AbsoluteCornerSize(float size) {
        this.size = size;
    }

    @Override
    public final float getCornerSize(RectF bounds) {
        return this.size;
    }

    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof AbsoluteCornerSize))
            return false;
        AbsoluteCornerSize absoluteCornerSize = (AbsoluteCornerSize) o;
        return (this.size == absoluteCornerSize.size);
    }

    public final int hashCode() {
        return Arrays.hashCode(new Object[] { Float.valueOf(this.size) });
    }
}
