/*
 * Wraps a FontRequestCallback so that a retrieved typeface is first applied to the given TextPaint
 * through TextAppearance.updatePaint and then passed on unchanged; a failure goes straight through
 * and leaves the paint as it is.
 */
package text.typeface;

import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;

public final class ApplyTypefaceCallback extends FontRequestCallback {

	private final TextPaint paint;
	private final FontRequestCallback callback;
	private final TextAppearance textAppearance;

	public ApplyTypefaceCallback(
			TextAppearance appearance,
			TextPaint paint,
			FontRequestCallback callback) {
		this.textAppearance = appearance;
		this.paint = paint;
		this.callback = callback;
	}

	@Override
	public final void onFontRetrieved(@NonNull Typeface typeface, boolean fontResolvedSynchronously) {
		textAppearance.updatePaint(paint, typeface);
		callback.onFontRetrieved(typeface, fontResolvedSynchronously);
	}

	@Override
	public final void onFailed(int reason) {
		callback.onFailed(reason);
	}


}
