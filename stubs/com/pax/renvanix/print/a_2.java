// Stand-in for the PAX printer SDK's barcode element base (obfuscated name kept by its caller): a barcode of a
// given size drawn by a generator; each subclass says which content lengths its format accepts (a).
package com.pax.renvanix.print;

import barcode.BarcodeGenerator;
import java.util.List;

public abstract class a_2 {
    public final int width;
    public final int height;
    public final List list;
    public final BarcodeGenerator generator;

    public a_2(int width, int height, List list, BarcodeGenerator generator) {
        this.width = width;
        this.height = height;
        this.list = list;
        this.generator = generator;
    }

    public abstract boolean a(int index, int length, String content);
}
