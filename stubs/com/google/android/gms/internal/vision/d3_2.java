// Stand-in for Play services' native barcode detector proxy (obfuscated name kept by its caller): the detector's
// frame call reads the frame (a wrapped ByteBuffer whose first width x height bytes are the luminance plane, as
// in a camera's NV21 preview) and its metadata, decodes it with ZXing and answers the barcodes found.
package com.google.android.gms.internal.vision;

import android.graphics.Rect;
import android.os.Parcel;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import java.nio.ByteBuffer;
import java.util.Collections;
import wrappers.ObjectWrapper;

public final class d3_2 extends b_2 {
    public d3_2() {
        super("com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetector");
    }

    @Override
    public Parcel d(Parcel data, int code) {
        data.setDataPosition(0);
        data.enforceInterface(c_2);
        ByteBuffer frame = ((ByteBuffer) ((ObjectWrapper) data.readStrongBinder()).wrapped).duplicate();
        data.readInt();
        int width = data.readInt();
        int height = data.readInt();
        data.recycle();
        byte[] pixels = new byte[frame.remaining()];
        frame.get(pixels);
        Barcode[] found;
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(pixels, width, height, 0, 0, width, height, false))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            ResultPoint[] points = result.getResultPoints();
            Rect box = new Rect((int) points[0].getX(), (int) points[0].getY(), (int) points[0].getX(), (int) points[0].getY());
            for (ResultPoint point : points) {
                box.union((int) point.getX(), (int) point.getY());
            }
            found = new Barcode[] {new Barcode(result.getText(), box)};
        } catch (NotFoundException e) {
            found = new Barcode[0];
        }
        Parcel reply = Parcel.obtain();
        reply.writeTypedArray(found, 0);
        reply.setDataPosition(0);
        return reply;
    }
}
