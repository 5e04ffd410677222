// Stand-in for the ESC/POS printer library's factory (not available here); written from RenvaNixBluetoothPrinter's calls.
// The printer it returns writes plain ESC/POS commands through the listener: init, feed, cut,
// density, and a bitmap line as a GS v 0 raster image.
package com.pax.gl.extprinter.impl;

import android.graphics.Bitmap;

import com.pax.gl.extprinter.entity.BitmapLine;
import com.pax.gl.extprinter.exception.CommException;
import com.pax.gl.extprinter.exception.PrintException;
import com.pax.gl.extprinter.inf.ICommListener;
import com.pax.gl.extprinter.inf.IExtPrinter;
import com.pax.gl.extprinter.inf.ILine;

import java.io.ByteArrayOutputStream;

/**
 * Builds an ESC/POS printer that turns each call into bytes handed straight to the listener's
 * onSend; nothing is ever read back through onRecv.
 */
public class GLExtPrinter {

    public static IExtPrinter createEscPosPrinter(final ICommListener listener, final int paperWidthDots) {
        return new IExtPrinter() {
            @Override
            public void print(ILine line) throws CommException, PrintException {
                // Only a bitmap line prints in this stub; any other line, text lines included,
                // throws PrintException(-1), unlike the library, which also prints text lines.
                if (!(line instanceof BitmapLine) || ((BitmapLine) line).getBitmap() == null) {
                    throw new PrintException(-1);
                }
                Bitmap bmp = ((BitmapLine) line).getBitmap();
                int w = Math.min(bmp.getWidth(), paperWidthDots);
                int h = bmp.getHeight();
                int rowBytes = (w + 7) / 8;
                ByteArrayOutputStream out = new ByteArrayOutputStream(8 + rowBytes * h);
                out.write(0x1D);
                out.write('v');
                out.write('0');
                out.write(0);
                out.write(rowBytes & 0xFF);
                out.write(rowBytes >> 8);
                out.write(h & 0xFF);
                out.write(h >> 8);
                for (int y = 0; y < h; y++) {
                    for (int xb = 0; xb < rowBytes; xb++) {
                        int b = 0;
                        for (int bit = 0; bit < 8; bit++) {
                            int x = xb * 8 + bit;
                            if (x < w) {
                                int p = bmp.getPixel(x, y);
                                int lum = (((p >> 16) & 0xFF) * 3 + ((p >> 8) & 0xFF) * 6 + (p & 0xFF)) / 10;
                                if ((p >>> 24) > 0x7F && lum < 0x80) {
                                    b |= 0x80 >> bit;
                                }
                            }
                        }
                        out.write(b);
                    }
                }
                listener.onSend(out.toByteArray());
            }

            @Override
            public void reset() throws CommException {
                listener.onReset();
                listener.onSend(new byte[]{0x1B, '@'});
            }

            @Override
            public void cutPaper(int mode) throws CommException {
                listener.onSend(new byte[]{0x1D, 'V', (byte) mode});
            }

            @Override
            public void feedPaper(int dots) throws CommException {
                listener.onSend(new byte[]{0x1B, 'J', (byte) Math.min(Math.max(dots, 0), 255)});
            }

            @Override
            public void setGray(int gray) throws CommException {
                listener.onSend(new byte[]{0x1D, '|', (byte) gray});
            }
        };
    }
}
