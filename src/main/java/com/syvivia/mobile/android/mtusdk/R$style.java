/*
 * Static integer identifier for a style resource; the private constructor stops instantiation.
 */
package com.syvivia.mobile.android.mtusdk;

public final class R$style {
    public static int AppTheme = 2131755016;

    private R$style() {
    }
}
