package com.pax.renvanix.peripheries;

import android.graphics.Bitmap;

/** Printing helpers shared by the printers: the result listener and fitting a bitmap to the paper width. */
public class RenvaNixPrinter {

    /** Result of one print job. */
    public interface PrintListener {
        void onSuccess();

        void onError(ProcessResult result);
    }

    /** Keeps the left width pixels of a wider bitmap; a bitmap that fits is returned as is. */
    public static Bitmap clipBitmap(Bitmap bitmap, int width) {
        if (bitmap.getWidth() <= width) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight());
    }

    /** Scales a wider bitmap down to width, keeping its aspect ratio; a bitmap that fits is returned as is. */
    public static Bitmap compressBitmap(Bitmap bitmap, int width) {
        if (bitmap.getWidth() <= width) {
            return bitmap;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
