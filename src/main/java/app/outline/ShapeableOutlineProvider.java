/*
 * Supplies the outline of a ShapeableImageView. Nothing is set while the view's F field is null.
 * Otherwise a ShapeOutlineDrawable is built from F once, kept in the view's C field and reused. It
 * gets its bounds by rounding the view's b rectangle and then fills in the outline.
 */
package app.outline;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.imageview.ShapeableImageView;

import shapecorner.ShapeOutlineDrawable;

public final class ShapeableOutlineProvider
    extends ViewOutlineProvider {

    public final Rect outlineRect;
    public final ShapeableImageView view;

    public ShapeableOutlineProvider(ShapeableImageView imageView) {
        // Reused on every getOutline call instead of allocating a new Rect each time.
        outlineRect = new Rect();
        view = imageView;
    }

    @Override
    public final void getOutline(View view, Outline outline)
    {
        if(this.view.F == null)
            return;
        if(this.view.C == null)
            this.view.C = new ShapeOutlineDrawable(this.view.F);
        RectF rectf = this.view.b;
        Rect rect = outlineRect;
        // Each edge is rounded to the nearest integer. For example, left 10.4 becomes 10 and right
        // 99.6 becomes 100.
        rectf.round(rect);
        this.view.C.setBounds(rect);
        this.view.C.getOutline(outline);
    }
}
