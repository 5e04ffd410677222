// Stand-in for Material Components' view utilities (obfuscated e0_2): dp to pixels.
package com.google.android.material.internal;

import android.content.Context;
import android.util.TypedValue;

public abstract class e0_2 {
    public static float b(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
