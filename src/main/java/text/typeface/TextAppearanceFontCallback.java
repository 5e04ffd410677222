/*
 * Feeds the result of a ResourcesCompat font load back into a TextAppearance. A loaded font is
 * restyled with the appearance's textStyle, stored and marked resolved, then delivered as
 * asynchronous. A failure also marks the appearance resolved, so later requests won't reload, and
 * then forwards the reason.
 */
package text.typeface;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

public final class TextAppearanceFontCallback extends ResourcesCompat.FontCallback {

	private final TextAppearance textAppearance;
	private final FontRequestCallback callback;

	public TextAppearanceFontCallback(TextAppearance appearance, FontRequestCallback callback) {
		this.textAppearance = appearance;
		this.callback = callback;
	}

	@Override
	public final void onFontRetrieved(Typeface typeface) {
		textAppearance.font =
				Typeface.create(typeface, textAppearance.textStyle);
		textAppearance.fontResolved = true;
		callback.onFontRetrieved(textAppearance.font, false);
	}

	@Override
	public final void onFontRetrievalFailed(int reason) {
		textAppearance.fontResolved = true;
		callback.onFailed(reason);
	}

}
