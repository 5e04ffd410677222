/*
 * Adapts a FontRequestCallback to a TypefaceCallback: a retrieved typeface is forwarded, a failure
 * forwards the fallback font given at construction, and once cancelled is set neither reaches the
 * callback.
 */
package text.typeface;

import android.graphics.Typeface;

import androidx.annotation.NonNull;

public final class TypefaceApplier extends FontRequestCallback {

  public final TypefaceCallback callback;
  public final Typeface typeface;
  public boolean cancelled;

  public TypefaceApplier(@NonNull TypefaceCallback textAppearanceCallback, Typeface fallbackFont) {
    typeface = fallbackFont;
    callback = textAppearanceCallback;
  }

  @Override
  public final void onFontRetrieved(
          @NonNull Typeface typeface,
          boolean fontResolvedSynchronously) {
    if (!cancelled) {
      callback.onTypefaceReady(typeface);
    }
  }

  @Override
  public final void onFailed(int reason) {
    if (!cancelled) {
      callback.onTypefaceReady(typeface);
    }
  }

}
