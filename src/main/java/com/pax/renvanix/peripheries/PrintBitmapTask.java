package com.pax.renvanix.peripheries;

import android.graphics.Bitmap;

/** A queued bitmap print: connects the printer link, then prints (see RenvaNixBluetoothPrinter.printBitmap). */
public class PrintBitmapTask implements Runnable {

    public final int cutMode;
    public final Bitmap bitmap;
    public final RenvaNixBluetoothPrinter printer;
    public final RenvaNixPrinter.PrintListener listener;

    public PrintBitmapTask(int cutMode, Bitmap bitmap, RenvaNixBluetoothPrinter printer, RenvaNixPrinter.PrintListener listener) {
        this.cutMode = cutMode;
        this.bitmap = bitmap;
        this.printer = printer;
        this.listener = listener;
    }

    @Override
    public void run() {
        // connectPrinter reports its own failure to the listener.
        if (RenvaNixBluetoothPrinter.connectPrinter(listener)) {
            RenvaNixBluetoothPrinter.printBitmap(cutMode, bitmap, printer, listener);
        }
    }
}
