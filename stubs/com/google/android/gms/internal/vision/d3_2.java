// Stand-in for Play services' native barcode detector proxy (obfuscated name kept by its caller).
package com.google.android.gms.internal.vision;

public final class d3_2 extends b_2 {
    public d3_2() {
        super("com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetector");
    }
}
