/*
 * Compares BarcodeGenerator's bitmap with a ZXing encode of the same GS1 Code 128 data, and runs
 * Gs1LengthValidator on four bracketed inputs.
 */
package barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {
    @Test
    public void aGs1Code128IsCroppedToItsBarsWithTheLastBarKept() throws Exception {
        BarcodeGenerator generator = new BarcodeGenerator(BarcodeFormat.CODE_128);
        generator.hints.put(EncodeHintType.GS1_FORMAT, Boolean.TRUE);
        // With width and height 0, ZXing uses its minimum size, which includes white quiet zones
        // on both sides.
        BitMatrix matrix = new MultiFormatWriter().encode("0112345678901231", BarcodeFormat.CODE_128, 0, 0, generator.hints);
        int left = 0;
        // Scanning row 0 from each end finds the first and last black module, so left..right spans
        // only the bars; bars at columns 10 through 100 give width 91.
        while (!matrix.get(left, 0)) {
            left++;
        }
        int right = matrix.getWidth() - 1;
        while (!matrix.get(right, 0)) {
            right--;
        }
        int width = right + 1 - left;
        Bitmap bitmap = generator.toBitmap(width, matrix.getHeight(), "[01]12345678901231");
        assertEquals(width, bitmap.getWidth());
        for (int x = 0; x < width; x++) {
            // Each bitmap column must match the matrix column shifted by left, including the last
            // bar at column width - 1.
            assertEquals("column " + x, matrix.get(left + x, 0) ? 0xFF000000 : 0xFFFFFFFF, bitmap.getPixel(x, 0));
        }
    }

    @Test
    public void gs1LengthsAreCheckedPerApplicationIdentifier() {
        Gs1LengthValidator validator = new Gs1LengthValidator(200, 80, null, null);
        // The second argument equals each string's length: 18, 17, 12 and 10.
        assertTrue(validator.a(0, 18, "[01]12345678901231"));
        assertFalse(validator.a(0, 17, "[01]1234567890123"));
        assertTrue(validator.a(0, 12, "[3103]000150"));
        assertFalse(validator.a(0, 10, "[99]12345678"));
    }
}
