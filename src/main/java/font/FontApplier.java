package font;

import android.graphics.Typeface;

/**
 * Receives the typeface once a font has been resolved.
 */
public interface FontApplier {
    void applyFont(Typeface typeface);
}
