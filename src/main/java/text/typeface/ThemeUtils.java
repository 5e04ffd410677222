/*
 * Looks up attributes in the context's current theme, following references to their final value.
 */
package text.typeface;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import app.support.Preconditions;

public abstract class ThemeUtils {

  public static TypedValue resolveThemeAttribute(Context context, int attribute) {
    TypedValue value = new TypedValue();
    boolean resolved = context.getTheme().resolveAttribute(attribute, value, true);
    // Null when the theme does not define the attribute; callers must handle that.
    return resolved ? value : null;
  }

  public static int getRequiredThemeInt(@NonNull Context context, String tag, int attribute) {

    TypedValue value = resolveThemeAttribute(context, attribute);
    if (value != null) {
      return value.data;
    }
    // The message names the caller by tag and the attribute by its resource name; 0 is returned
    // only if this call comes back without throwing.
    Preconditions.throwFormattedIllegalArgument(
            "%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
            new Object[]{tag, context.getResources().getResourceName(attribute)});
    return 0;
  }

}
