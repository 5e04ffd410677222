/*
 * Reads three theme attributes and the display density once, at construction.
 * applyElevationOverlay then tints colours that match the surface colour with the overlay colour,
 * by an amount that grows logarithmically with elevation.
 */
package material.elevation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;

import util.ObfuscatedUtils;

import text.typeface.ThemeUtils;

public final class ElevationOverlayProvider {
    public final float displayDensity;
    public final boolean enabled;
    public final int overlayColor;
    public final int surfaceColor;

    public ElevationOverlayProvider(Context context) {
        boolean overlayEnabled = false;
        TypedValue enabledValue = ThemeUtils.resolveThemeAttribute(context, R.attr.elevationOverlayEnabled);
        // Type 18 is TypedValue.TYPE_INT_BOOLEAN, so the overlay is on only when the attribute
        // resolves to a true boolean.
        if (enabledValue != null && enabledValue.type == 18 && enabledValue.data != 0) {
            overlayEnabled = true;
        }
        this.enabled = overlayEnabled;
        TypedValue colorValue = ThemeUtils.resolveThemeAttribute(context, R.attr.elevationOverlayColor);
        // An attribute that does not resolve leaves the colour at 0.
        this.overlayColor = colorValue != null ? colorValue.data : 0;
        TypedValue surfaceValue = ThemeUtils.resolveThemeAttribute(context, R.attr.colorSurface);
        this.surfaceColor = surfaceValue != null ? surfaceValue.data : 0;
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }

    public final int applyElevationOverlay(int color, float elevation) {
        float overlayAlpha;
        // Only colours whose opaque form equals the surface colour are tinted; the alpha is
        // ignored for this test, and every other colour is returned unchanged.
        if (this.enabled && ColorUtils.setAlphaComponent(color, 255) == this.surfaceColor) {
            float density = this.displayDensity;
            // A density or elevation of zero or less gives no overlay and keeps the log and the
            // division away from bad inputs.
            if (density <= 0.0f || elevation <= 0.0f) {
                overlayAlpha = 0.0f;
            } else {
                // Example: density 2 and elevation 2 give log1p(1)=0.693, times 4.5 is 3.12, plus
                // 2 is 5.12, divided by 100 is about 0.051; very large elevations are capped at 1.
                overlayAlpha = Math.min(((((float) Math.log1p((double) (elevation / density))) * 4.5f) + 2.0f) / 100.0f, 1.0f);
            }
            int alpha = Color.alpha(color);
            // Blends using the opaque colour, then puts the input's original alpha back on the
            // result.
            return ColorUtils.setAlphaComponent(ObfuscatedUtils.compositeWithAlpha(overlayAlpha, ColorUtils.setAlphaComponent(color, 255), this.overlayColor), alpha);
        }
        return color;
    }
}
