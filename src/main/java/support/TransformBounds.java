package support;

/**
 * Bounding box of points mapped through a column-major 4x4 matrix: minMax holds min x, max x, min y, max y and
 * grows with every inspected point. A non-affine matrix divides by the projected w.
 */
public class TransformBounds {
    public boolean isAffine;
    public double[] matrix;
    public double[] minMax;

    public void inspect(double x, double y) {
        double[] m = matrix;
        double w = isAffine ? 1.0 : 1.0 / (m[3] * x + m[7] * y + m[15]);
        double tx = (m[0] * x + m[4] * y + m[12]) * w;
        double ty = (m[1] * x + m[5] * y + m[13]) * w;
        if (tx < minMax[0]) {
            minMax[0] = tx;
        } else if (tx > minMax[1]) {
            minMax[1] = tx;
        }
        if (ty < minMax[2]) {
            minMax[2] = ty;
        } else if (ty > minMax[3]) {
            minMax[3] = ty;
        }
    }
}
