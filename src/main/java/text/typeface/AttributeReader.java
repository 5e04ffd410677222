/*
 * Static helpers that read styled attributes, preferring AppCompat resource loading when the
 * attribute holds a resource id and falling back to the array's own getter otherwise.
 */
package text.typeface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

public abstract class AttributeReader {

	public static ColorStateList getColorStateList(
			Context context,
			TypedArray array,
			int index) {

		// A non-zero resource id that AppCompatResources resolves wins; a missing value, a zero id
		// or a null result falls back to array.getColorStateList, which returns null when the
		// attribute is undefined.
		if (array.hasValue(index)) {
			int resId = array.getResourceId(index, 0);
			if (resId != 0) {
				ColorStateList stateList =
						AppCompatResources.getColorStateList(context, resId);
				if (stateList != null) {
					return stateList;
				}
			}
		}

		return array.getColorStateList(index);
	}

	public static ColorStateList getColorStateList(
			Context context,
			TintTypedArray array,
			int index) {

		// Same resolution order as the TypedArray overload, applied to a TintTypedArray.
		if (array.hasValue(index)) {
			int resId = array.getResourceId(index, 0);
			if (resId != 0) {
				ColorStateList stateList =
						AppCompatResources.getColorStateList(context, resId);
				if (stateList != null) {
					return stateList;
				}
			}
		}

		return array.getColorStateList(index);
	}

	public static int getDimensionPixelSize(
			Context context,
			TypedArray array,
			int index,
			int defaultValue) {

		TypedValue value = new TypedValue();
		// A theme attribute reference is resolved against the current theme
		if (array.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
			int resolvedAttribute = value.data;
			TypedArray resolvedArray = context.getTheme()
					.obtainStyledAttributes(new int[]{resolvedAttribute});
			int enumValue = resolvedArray.getDimensionPixelSize(0, defaultValue);
			resolvedArray.recycle();
			return enumValue;
		}

		return array.getDimensionPixelSize(index, defaultValue);
	}

	public static Drawable getDrawable(Context context, TypedArray array, int index) {
		if (array.hasValue(index)) {
			int resId = array.getResourceId(index, 0);
			if (resId != 0) {
				Drawable drawable = AppCompatResources.getDrawable(context, resId);
				if (drawable != null) {
					return drawable;
				}
			}
		}
		return array.getDrawable(index);
	}

	public static boolean isLargeFontScale(Context context) {
		// Example: a font scale of 1.3 or 2.0 gives true; 1.15 gives false.
		return context.getResources().getConfiguration().fontScale >= 1.3f;
	}

}
