/*
 * Receives the typeface to use once a font request ends, whether loaded or fallback.
 */
package text.typeface;

import android.graphics.Typeface;

public interface TypefaceCallback {

	void onTypefaceReady(Typeface finalTypeface);

}
