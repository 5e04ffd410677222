/*
 * Callback for a font request: a typeface plus a synchronous flag, or a failure reason.
 */
package text.typeface;

import android.graphics.Typeface;

public abstract class FontRequestCallback {


	public abstract void onFontRetrieved(
			Typeface typeface,
			boolean fontResolvedSynchronously);


	public abstract void onFailed(int reason);

}
