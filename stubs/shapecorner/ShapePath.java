// Stand-in for Material Components' ShapePath: the outline of one corner or edge, as a platform Path.
package shapecorner;

import android.graphics.Path;
import android.graphics.RectF;

public class ShapePath {
    public final Path path = new Path();

    /** Arc of the circle of radius |y| whose start is (x, y), from startAngle through sweepAngle degrees. */
    public void arcTo(float x, float y, float startAngle, float sweepAngle) {
        float radius = Math.abs(y);
        path.moveTo(x, y);
        if (sweepAngle != 0.0f) {
            path.arcTo(new RectF(x, y - radius, x + 2 * radius, y + radius), startAngle, sweepAngle);
        }
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }
}
