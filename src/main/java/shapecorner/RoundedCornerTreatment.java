/*
 * Traces a rounded corner as an arc from start angle 180 sweeping 90, sized by size times scale,
 * then a line to (size·scale, 0).
 */
package shapecorner;

import protocol.ProtocolUtil;

public final class RoundedCornerTreatment extends ProtocolUtil {
    public RoundedCornerTreatment() {
        super(0);
    }

    @Override
    public final void applyCorner(ShapePath shapePath, float size, float scale) {
        shapePath.arcTo(0.0F, size * scale, 180.0F, 90.0F);

        double d = Math.sin(Math.toRadians(90.0D));
        float f = (float) (d * scale * size);

        d = Math.sin(Math.toRadians(0.0D));
        shapePath.lineTo(f, (float) (d * scale * size));
    }
}
