package material.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

import androidx.core.graphics.ColorUtils;

/** Utility classes for the ripple drawable. */
public abstract class RippleUtils {

  /**
   * These state sets are the lookup keys for the ripple color lists built and queried below.
   */
  public static final int[] SELECTED_STATE_SET = new int[] {android.R.attr.state_selected};

  public static final int[] PRESSED_STATE_SET = new int[] {android.R.attr.state_pressed};

  public static final int[] PRESSED_SELECTED_STATE_SET =
      new int[] {android.R.attr.state_selected, android.R.attr.state_pressed};

  public static final int[] PRESSED_ENABLED_STATE_SET =
      new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed};

  public static final String TAG = RippleUtils.class.getSimpleName();

  /**
   * Make a new color state list for ripple color, doubling the opacity of the pressed colors of the
   * provided color state list.
   *
   * @param colorStateList The source color state list to extract the pressed colors from.
   * @return A new color state list with a selected state and a default state.
   */
  public static ColorStateList createRippleColors(ColorStateList colorStateList) {
    // With a null list both source colors are transparent, so the doubled alpha stays 0.
    int currentSelectedColor =
        colorStateList != null
            ? colorStateList.getColorForState(
                PRESSED_SELECTED_STATE_SET, colorStateList.getDefaultColor())
            : Color.TRANSPARENT;
    // Double the alpha, capped at fully opaque.
    int newSelectedColor =
        ColorUtils.setAlphaComponent(
            currentSelectedColor, Math.min(Color.alpha(currentSelectedColor) * 2, 255));

    int currentPressedColor =
        colorStateList != null
            ? colorStateList.getColorForState(PRESSED_STATE_SET, colorStateList.getDefaultColor())
            : Color.TRANSPARENT;
    int[] newColors =
        new int[] {
          newSelectedColor,
          ColorUtils.setAlphaComponent(
              currentPressedColor, Math.min(Color.alpha(currentPressedColor) * 2, 255)),
        };

    // The first matching entry wins and StateSet.NOTHING matches any state, so the selected entry
    // must stay before it.
    return new ColorStateList(
        new int[][] {
          SELECTED_STATE_SET,
          StateSet.NOTHING,
        },
        newColors);
  }

  /**
   * A null color becomes a single transparent color; any other list is returned as the same
   * instance.
   */
  public static ColorStateList sanitizeRippleColor(ColorStateList rippleColor) {
    if (rippleColor == null) {
      return ColorStateList.valueOf(Color.TRANSPARENT);
    }

    // Warn when the default color is transparent while the pressed color is not.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
        && Color.alpha(rippleColor.getDefaultColor()) == 0
        && Color.alpha(rippleColor.getColorForState(PRESSED_ENABLED_STATE_SET, 0)) != 0) {
      Log.w(
          TAG,
          "Use a non-transparent color for the default color as it will be used to finish"
              + " ripple animations.");
    }

    return rippleColor;
  }

  /**
   * Pressed and hovered count as focus here. The result is true only when enabled is also present,
   * and an empty set gives false.
   */
  public static boolean isFocusedEnabledState(int[] stateSet) {
    boolean hasFocus = false;
    boolean hasEnabled = false;
    for (int state : stateSet) {
      if (state == android.R.attr.state_enabled) {
        hasEnabled = true;
      } else if (state == android.R.attr.state_focused
          || state == android.R.attr.state_pressed
          || state == android.R.attr.state_hovered) {
        hasFocus = true;
      }
    }

    return hasFocus && hasEnabled;
  }
}
