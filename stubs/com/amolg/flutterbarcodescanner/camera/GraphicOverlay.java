// Stand-in for the barcode-scanner plugin's GraphicOverlay (com.amolg.flutterbarcodescanner.camera): a View drawn
// over the camera preview that paints the graphics in d; a guards d.
package com.amolg.flutterbarcodescanner.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import graphics.BarcodeGraphic;
import java.util.HashSet;

public class GraphicOverlay extends View {
    public final Object a = new Object();
    public final HashSet<BarcodeGraphic> d = new HashSet<>();

    public GraphicOverlay(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (a) {
            for (BarcodeGraphic graphic : d) {
                graphic.draw(canvas);
            }
        }
    }
}
