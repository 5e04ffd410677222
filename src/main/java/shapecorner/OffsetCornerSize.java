/*
 * Corner size that adds a fixed offset to another corner size's result. The constructor flattens
 * nested offsets: an offset of 2 wrapped around an offset of 3 around base B stores offset 5 and
 * wrapped B, so equality compares the flattened pair.
 */
package shapecorner;

import android.graphics.RectF;

import java.util.Arrays;

public final class OffsetCornerSize implements CornerSize {
    public final float offset;
    public final CornerSize wrapped;

    public OffsetCornerSize(float offset, CornerSize wrapped) {
        while (wrapped instanceof OffsetCornerSize) {
            offset += ((OffsetCornerSize) wrapped).offset;
            wrapped = ((OffsetCornerSize) wrapped).wrapped;
        }
        this.wrapped = wrapped;
        this.offset = offset;
    }

    @Override
    public final float getCornerSize(RectF bounds) {
        // The sum is clamped at zero. For example, if wrapped gives 4 and the offset is -6, the
        // sum of -2 returns 0.
        return Math.max(0.0F, this.wrapped.getCornerSize(bounds) + this.offset);
    }

    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof OffsetCornerSize))
            return false;
        OffsetCornerSize offsetCornerSize = (OffsetCornerSize) o;
        return (this.wrapped.equals(offsetCornerSize.wrapped) && this.offset == offsetCornerSize.offset);
    }

    public final int hashCode() {
        return Arrays.hashCode(new Object[] { this.wrapped, Float.valueOf(this.offset) });
    }
}
