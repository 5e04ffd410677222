/*
 * Renders text as a barcode Bitmap with ZXing. The constructor fixes a format and hints (UTF-8,
 * margin 2). toBitmap may strip brackets from GS1 Code 128 content and then calls encodeBitmap.
 * encodeBitmap encodes a BitMatrix, paints it black on white, crops to the columns found on the
 * top row and scales to the requested size when needed.
 */
package barcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;

public final class BarcodeGenerator {

    /**
     * Public and mutable: entries put here after construction, such as GS1_FORMAT, are read by
     * toBitmap and passed to the writer.
     */
    public final EnumMap hints;

    public final BarcodeFormat barcodeFormat;

    public BarcodeGenerator(BarcodeFormat barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
        EnumMap enumMap = new EnumMap(EncodeHintType.class);
        this.hints = enumMap;
        enumMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        enumMap.put(EncodeHintType.MARGIN, 2);
    }

    /**
     * The result is always exactly targetWidth by targetHeight; any size difference in the
     * writer's matrix is absorbed by the crop and scale steps.
     */
    public static Bitmap encodeBitmap(String contents, int targetWidth, int targetHeight, BarcodeFormat barcodeFormat, EnumMap enumMap) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(contents, barcodeFormat, targetWidth, targetHeight, enumMap);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[(width * height)];
        // first set column of the top row, 0 if there is none
        int left = 0;
        while (true) {
            if (left >= width) {
                left = 0;
                break;
            } else if (matrix.get(left, 0)) {
                break;
            } else {
                left++;
            }
        }
        // last set column of the top row scanning down from the last column, the last column if
        // there is none
        int right = width - 1;
        while (true) {
            // The scan stops before column 0, so column 0 is never tested here.
            if (right <= 0) {
                right = width - 1;
                break;
            } else if (matrix.get(right, 0)) {
                break;
            } else {
                right--;
            }
        }
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Set modules become opaque black (0xFF000000) and unset ones opaque white
                // (0xFFFFFFFF).
                pixels[offset + x] = matrix.get(x, y) ? -16777216 : -1;
            }
        }
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        createBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // Crops to the columns from left to right only when that span differs from the full
        // bitmap. For example, width 100 with left 5 and right 94 gives a 90-wide crop.
        if (left != 0 || right + 1 - left != createBitmap.getWidth() || createBitmap.getHeight() != height) {
            createBitmap = Bitmap.createBitmap(createBitmap, left, 0, right + 1 - left, height);
        }
        // Scaling runs without filtering, which keeps hard module edges.
        return (createBitmap.getWidth() == targetWidth && createBitmap.getHeight() == targetHeight) ? createBitmap : Bitmap.createScaledBitmap(createBitmap, targetWidth, targetHeight, false);
    }

    public final Bitmap toBitmap(int width, int height, String content) throws WriterException {
        String text;
        BarcodeFormat format = this.barcodeFormat;
        BarcodeFormat code128 = BarcodeFormat.CODE_128;
        EnumMap enumMap = this.hints;
        // Brackets are stripped only for Code 128 with GS1_FORMAT mapped to Boolean.TRUE, so
        // "[01]123" is encoded as "01123". The constructor never sets that hint, so callers must
        // put it into hints.
        if (format != code128 || Boolean.TRUE != enumMap.get(EncodeHintType.GS1_FORMAT)) {
            text = content;
        } else {
            text = content.replaceAll("\\[", "").replaceAll("\\]", "");
        }
        return encodeBitmap(text, width, height, this.barcodeFormat, enumMap);
    }
}
