// Stand-in for Material Components' shape drawable used as a view outline: draws nothing and gives its bounds as
// the outline, rounded by the model's corner size when the model is a CornerSize.
package shapecorner;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ShapeOutlineDrawable extends Drawable {
    public final Object model;

    public ShapeOutlineDrawable(Object model) {
        this.model = model;
    }

    @Override
    public void getOutline(Outline outline) {
        float radius = model instanceof CornerSize ? ((CornerSize) model).getCornerSize(new RectF(getBounds())) : 0.0f;
        outline.setRoundRect(getBounds(), radius);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
