/*
 * Describes one image line for a printer: an Android Bitmap and its alignment, which stays
 * centered unless a non-null alignment is given. Setters return this for chaining.
 */
package com.pax.gl.extprinter.entity;

import android.graphics.Bitmap;

import com.pax.gl.extprinter.inf.ILine;

public class BitmapLine implements ILine {
    private EAlign align;
    private Bitmap bitmap;

    public BitmapLine(Bitmap bitmap) {
        initDefaults();

        setBitmap(bitmap);
    }

    public BitmapLine(Bitmap bitmap, EAlign align) {
        initDefaults();

        setBitmap(bitmap);
        setAlign(align);
    }

    private void initDefaults() {
        align = EAlign.CENTER;
        bitmap = null;
    }

    public EAlign getAlign() {
        return align;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public BitmapLine setAlign(EAlign align) {
        if (align != null) {
            this.align = align;
        }

        return this;
    }

    /**
     * Stores the reference as given, including null; only alignment falls back to a default.
     */
    public BitmapLine setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }
}
