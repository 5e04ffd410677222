/*
 * Renders text into a bitmap, then runs a PrintBitmapTask inline on this same thread, so
 * connecting, printing and errors reach the listener just as for a bitmap print.
 */
package com.pax.renvanix.peripheries;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A queued text print: the text is laid out in the printer's typeface on a white bitmap as wide as
 * the paper (383 dots), then printed like a bitmap.
 */
public class PrintStringTask implements Runnable {

    public final RenvaNixBluetoothPrinter printer;
    public final RenvaNixPrinter.PrintListener listener;
    public final String text;
    public final int cutMode;

    public PrintStringTask(RenvaNixBluetoothPrinter printer, RenvaNixPrinter.PrintListener listener, String text, int cutMode) {
        this.printer = printer;
        this.listener = listener;
        this.text = text;
        this.cutMode = cutMode;
    }

    @Override
    public void run() {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(24f);
        // Without a printer typeface, the paint keeps its default typeface.
        if (printer.typeface != null) {
            paint.setTypeface(printer.typeface);
        }
        // Lines wrap at 383 pixels, so no line of text is wider than the bitmap.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, 383)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
        // Math.max keeps the height at least 1, because createBitmap rejects a zero height; empty
        // text gives a 383×1 white bitmap.
        Bitmap bitmap = Bitmap.createBitmap(383, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The fill gives the layout a white background to draw on.
        canvas.drawColor(Color.WHITE);
        layout.draw(canvas);
        // run() is called directly rather than queued, so the print happens on this task's thread.
        new PrintBitmapTask(cutMode, bitmap, printer, listener).run();
    }
}
