// Stand-in for Material Components' ShapeableImageView: its shape model (F), the outline drawable built from it (C)
// and the view's bounds (b).
package com.google.android.material.imageview;

import android.content.Context;
import android.graphics.RectF;
import android.widget.ImageView;
import shapecorner.ShapeOutlineDrawable;

public class ShapeableImageView extends ImageView {
    public Object F;
    public ShapeOutlineDrawable C;
    public final RectF b = new RectF();

    public ShapeableImageView(Context context) {
        super(context);
    }
}
