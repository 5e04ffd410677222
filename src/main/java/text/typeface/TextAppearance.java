/*
 * Reads a text appearance style into fields once, at construction, and then applies it to a
 * TextPaint. ensureTypeface builds a fallback typeface from the family name or the typeface index.
 * getFontAsync hands a typeface to a FontRequestCallback, loading a font resource through
 * ResourcesCompat when one is set, and uses fontResolved so that later calls answer at once.
 * updateDrawState paints with the fallback first, then wraps the caller's callback in
 * ApplyTypefaceCallback so that a loaded font is applied to the same paint; it also sets the color
 * and shadow. TextAppearanceFontCallback writes the loaded font and the resolved flag back into
 * this object.
 */
package text.typeface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.R;

public final class TextAppearance {
  /**
   * The font family resource id, or 0 if none is set.
   */
  public final int fontFamilyResId;

  /**
   * The font family name, e.g. sans-serif-bold.
   */
  public final String fontFamilyName;

  /**
   * The requested text style.
   */
  public final int textStyle;

  /**
   * The text size.
   */
  public float textSize;
  /**
   * The text color.
   */
  public final ColorStateList textColor;

  /**
   * The value 0 alone can't tell an unset spacing from a spacing of zero, so updatePaint applies
   * letterSpacing only when hasLetterSpacing is true and otherwise leaves the paint's spacing as
   * it is.
   */
  public final float letterSpacing;
  public final boolean hasLetterSpacing;

  /**
   * The shadow color.
   */
  public final ColorStateList shadowColor;
  /**
   * The shadow dx.
   */
  public final float shadowDx;
  /**
   * The shadow dy.
   */
  public final float shadowDy;
  /**
   * The shadow radius.
   */
  public final float shadowRadius;

  /**
   * Value of the typeface attribute, 1 when unset: ensureTypeface maps 1 to sans serif, 2 to
   * serif, 3 to monospace and anything else to the default typeface.
   */
  public final int typefaceIndex;

  /**
   * The resolved typeface.
   */
  public Typeface font;

  /**
   * Set once a font load has finished, whether it succeeded or failed, or when there is no font
   * resource; from then on getFontAsync answers synchronously with font and loads nothing.
   */
  public boolean fontResolved = false;

  public TextAppearance(@NonNull Context context, int appearanceAttrResId) {

    TypedArray appearanceAttrs =
            context.obtainStyledAttributes(appearanceAttrResId, R.styleable.TextAppearance);

    textSize = appearanceAttrs.getDimension(R.styleable.TextAppearance_android_textSize, 0);
    textColor =
            AttributeReader.getColorStateList(
                    context, appearanceAttrs, R.styleable.TextAppearance_android_textColor);
    AttributeReader.getColorStateList(
            context, appearanceAttrs, R.styleable.TextAppearance_android_textColorHint);
    AttributeReader.getColorStateList(
            context, appearanceAttrs, R.styleable.TextAppearance_android_textColorLink);
    textStyle = appearanceAttrs.getInt(R.styleable.TextAppearance_android_textStyle, Typeface.NORMAL);
    typefaceIndex = appearanceAttrs.getInt(R.styleable.TextAppearance_android_typeface, 1);

    // The app fontFamily attribute takes precedence; android:fontFamily is read only when the app
    // attribute is absent.
    int fontFamilyIndex = R.styleable.TextAppearance_fontFamily;
    if (!appearanceAttrs.hasValue(fontFamilyIndex)) {
      fontFamilyIndex = R.styleable.TextAppearance_android_fontFamily;
    }
    // The id is 0 when the attribute holds a plain family name instead of a font resource; in that
    // case fontFamilyName carries the name.
    fontFamilyResId = appearanceAttrs.getResourceId(fontFamilyIndex, 0);
    fontFamilyName = appearanceAttrs.getString(fontFamilyIndex);

    appearanceAttrs.getBoolean(
            R.styleable.TextAppearance_textAllCaps,
            false);
    
    shadowColor =
            AttributeReader.getColorStateList(
                    context, appearanceAttrs, R.styleable.TextAppearance_android_shadowColor);
    shadowDx = appearanceAttrs.getFloat(R.styleable.TextAppearance_android_shadowDx, 0);
    shadowDy = appearanceAttrs.getFloat(R.styleable.TextAppearance_android_shadowDy, 0);
    shadowRadius = appearanceAttrs.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0);

    appearanceAttrs.recycle();

    // The same variable is reused for a second styled array, which is recycled in turn.
    appearanceAttrs =
            context.obtainStyledAttributes(appearanceAttrResId, R.styleable.MaterialTextAppearance);
    hasLetterSpacing =
            appearanceAttrs.hasValue(R.styleable.MaterialTextAppearance_android_letterSpacing);
    letterSpacing =
            appearanceAttrs.getFloat(R.styleable.MaterialTextAppearance_android_letterSpacing, 0);
    appearanceAttrs.recycle();
  }

  public final void ensureTypeface() {
    // A font that is already set, from an earlier call or a loaded resource, is kept. A named
    // family is tried first, and the index branch runs only if font is still null.
    if (font == null && fontFamilyName != null) {
      font = Typeface.create(fontFamilyName, textStyle);
    }
    if (font == null) {
      switch (typefaceIndex) {
        case 1:
          font = Typeface.SANS_SERIF;
          break;
        case 2:
          font = Typeface.SERIF;
          break;
        case 3:
          font = Typeface.MONOSPACE;
          break;
        default:
          font = Typeface.DEFAULT;
          break;
      }
      // Example: typefaceIndex 2 with textStyle BOLD gives bold serif.
      font = Typeface.create(font, textStyle);
    }
  }

  /**
   * Delivers the {@link Typeface} for the text appearance to the callback, either directly or
   * once the font resource has been loaded.
   *
   * @param context  Context to use for retrieving the typeface.
   * @param callback Callback to receive the loaded typeface.
   */
  public final void getFontAsync(
          @NonNull final Context context, @NonNull final FontRequestCallback callback) {
    ensureTypeface();

    // If no fontFamilyResourceId exists, mark this text appearance as resolved immediately.
    if (fontFamilyResId == 0) {
      fontResolved = true;
    }

    // Either there is no font resource or an earlier load has finished, so the callback runs
    // before this method returns.
    if (fontResolved) {
      callback.onFontRetrieved(font, true);
      return;
    }

    // Load the font resource; the result arrives through the callback.
    try {
      // fontResolved stays false until TextAppearanceFontCallback reports back, so a second call
      // before then starts another load.
      ResourcesCompat.getFont(
              context, fontFamilyResId, new TextAppearanceFontCallback(this, callback), null);
    } catch (Resources.NotFoundException e) {
      fontResolved = true;
      // font not found
      callback.onFailed(1);
    } catch (Exception e) {
      Log.d("TextAppearance", "Error loading font " + fontFamilyName, e);
      fontResolved = true;
      // font load error
      callback.onFailed(-3);
    }
  }

  public final void updateDrawState(
          Context context, TextPaint textPaint, FontRequestCallback callback) {
    // The paint gets the current font before the request starts, so text can draw right away. If
    // the font is already resolved, ApplyTypefaceCallback runs synchronously and applies it again,
    // then calls the caller's callback.
    ensureTypeface();
    updatePaint(textPaint, font);

    getFontAsync(context, new ApplyTypefaceCallback(this, textPaint, callback));

    // Opaque black when no text color is set; otherwise the color for the paint's drawable state,
    // or the list's default color when no state matches.
    int viewTextColoringColors = 0xFF000000;
    textPaint.setColor(
        textColor != null
            ? textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor())
            : viewTextColoringColors);

    // Without a shadow color the shadow layer is drawn fully transparent, so no shadow shows
    // whatever the radius and offsets.
    int viewShadowColor = shadowColor != null
            ? shadowColor.getColorForState(
            textPaint.drawableState, shadowColor.getDefaultColor())
            : android.graphics.Color.TRANSPARENT;

    textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, viewShadowColor);
  }

  public final void updatePaint(@NonNull TextPaint textPaint, @NonNull Typeface typeface) {
    // Apply the typeface, then fake any requested style it does not provide.
    textPaint.setTypeface(typeface);

    // Only styles the typeface lacks are faked. Example: textStyle BOLD_ITALIC (3) on a typeface
    // with style BOLD (1) gives fakeStyle 2, so there is no fake bold and the skew is -0.25.
    int fakeStyle = textStyle & ~typeface.getStyle();
    textPaint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
    textPaint.setTextSkewX((fakeStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);

    textPaint.setTextSize(textSize);
    if (hasLetterSpacing) {
      textPaint.setLetterSpacing(letterSpacing);
    }
  }
}
