/*
 * Checks a length against the allowed range for the bracketed GS1 application identifier at the
 * start of the content. The lookup table is rebuilt on every call. It holds thirteen fixed
 * prefixes followed by ten generated with RenvaNixHelper.appendIntAndSuffix, and each prefix maps
 * to a LengthRange.
 */
package barcode;

import app.bluetooth.RenvaNixHelper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Gs1LengthValidator extends com.pax.renvanix.print.a_2 {
    /**
     * Returns true when length lies in the inclusive range of the matching prefix, and false
     * otherwise or when no prefix matches. For example "[01]..." accepts only 18, and "[10]..."
     * accepts 5 to 28, so 4 fails.
     */
    @Override
    public final boolean a(int i, int length, String content) {
        AbstractMap.SimpleEntry[] simpleEntryArr = new AbstractMap.SimpleEntry[13];
        simpleEntryArr[0] = new AbstractMap.SimpleEntry("[01]", new LengthRange(18, 18));
        simpleEntryArr[1] = new AbstractMap.SimpleEntry("[02]", new LengthRange(18, 18));
        simpleEntryArr[2] = new AbstractMap.SimpleEntry("[10]", new LengthRange(5, 28));
        simpleEntryArr[3] = new AbstractMap.SimpleEntry("[21]", new LengthRange(5, 26));
        simpleEntryArr[4] = new AbstractMap.SimpleEntry("[11]", new LengthRange(10, 10));
        simpleEntryArr[5] = new AbstractMap.SimpleEntry("[13]", new LengthRange(10, 10));
        simpleEntryArr[6] = new AbstractMap.SimpleEntry("[15]", new LengthRange(10, 10));
        simpleEntryArr[7] = new AbstractMap.SimpleEntry("[17]", new LengthRange(10, 10));
        simpleEntryArr[8] = new AbstractMap.SimpleEntry("[30]", new LengthRange(5, 26));
        simpleEntryArr[9] = new AbstractMap.SimpleEntry("[37]", new LengthRange(5, 26));
        simpleEntryArr[10] = new AbstractMap.SimpleEntry("[400]", new LengthRange(6, 26));
        simpleEntryArr[11] = new AbstractMap.SimpleEntry("[401]", new LengthRange(6, 26));
        simpleEntryArr[12] = new AbstractMap.SimpleEntry("[410]", new LengthRange(18, 18));
        List asList = Arrays.asList(simpleEntryArr);
        // The extra capacity of 10 leaves room for the generated entries appended after the fixed
        // ones.
        ArrayList arrayList = new ArrayList(asList.size() + 10);
        arrayList.addAll(asList);
        for (int i2 = 0; i2 < 10; i2++) {
            // Each generated key comes from RenvaNixHelper.appendIntAndSuffix with one index from
            // 0 to 9, "[310" and "]", and every one requires exactly 12.
            arrayList.add(new AbstractMap.SimpleEntry(RenvaNixHelper.appendIntAndSuffix(i2, "[310", "]"), new LengthRange(12, 12)));
        }
        // only the first entry whose prefix matches decides
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (content.startsWith((String) entry.getKey())) {
                return length >= ((LengthRange) entry.getValue()).minLength && length <= ((LengthRange) entry.getValue()).maxLength;
            }
        }
        return false;
    }

    /**
     * Passes all arguments unchanged to the superclass constructor.
     */
    public Gs1LengthValidator(int width, int height, List list, BarcodeGenerator generator) {
        super(width, height, list, generator);
    }
}
