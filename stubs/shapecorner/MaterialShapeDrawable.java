// Stand-in for Material Components' MaterialShapeDrawable: a colour drawable with a shape state whose
// elevation changes redraw it.
package shapecorner;

import android.graphics.drawable.ColorDrawable;

public class MaterialShapeDrawable extends ColorDrawable {
    public final MaterialShapeState shapeState = new MaterialShapeState();

    public void setElevation(float elevation) {
        if (shapeState.elevation != elevation) {
            shapeState.elevation = elevation;
            updateShape();
        }
    }

    public void updateShape() {
        invalidateSelf();
    }
}
