// Stand-in for the barcode-scanner plugin's BarcodeGraphic: one detected barcode drawn on the overlay as its box and
// its value, in a colour taken in turn from colorChoices.
package graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import com.amolg.flutterbarcodescanner.camera.GraphicOverlay;
import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeGraphic {
    public static final int[] colorChoices = {Color.BLUE, Color.CYAN, Color.GREEN};
    public static int currentColorIndex = 0;

    public GraphicOverlay overlay;
    public volatile Barcode barcode;
    public Paint rectPaint = new Paint();
    public Paint textPaint = new Paint();

    public void draw(Canvas canvas) {
        Barcode current = barcode;
        if (current == null || current.getBoundingBox() == null) {
            return;
        }
        RectF rect = new RectF(current.getBoundingBox());
        canvas.drawRect(rect, rectPaint);
        if (current.rawValue != null) {
            canvas.drawText(current.rawValue, rect.left, rect.bottom, textPaint);
        }
    }
}
