/*
 * Traces a triangular tip centred at center. With radius r (reduced by 0.001), the half-width is
 * r·√2/2 and the apex height is -(√2·r - r); for example, r = 10 gives a half-width of about 7.07
 * and an apex at about -4.14.
 */
package shapecorner;

public final class TriangleCornerTreatment extends Buffer2 {
    public final float radius;

    public TriangleCornerTreatment(float radius) {
        super(0, (byte) 0);
        this.radius = radius - 0.001F;
    }

    @Override
    public final void applyCorner(float length, float center, float interpolation, ShapePath shapePath) {
        double d = this.radius;
        float f4 = (float) (Math.sqrt(2.0D) * d / 2.0D);
        float f5 = (float) Math.sqrt(Math.pow(d, 2.0D) - Math.pow(f4, 2.0D));
        shapePath.arcTo(center - f4, (float) -(Math.sqrt(2.0D) * d - d) + f5, 270.0F, 0.0F);
        shapePath.lineTo(center, (float) -(Math.sqrt(2.0D) * d - d));
        shapePath.lineTo(center + f4, (float) -(Math.sqrt(2.0D) * d - d) + f5);
    }
}
