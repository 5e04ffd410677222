/*
 * Static integer identifiers for named color resources; the private constructor stops
 * instantiation.
 */
package com.syvivia.mobile.android.mtusdk;

public final class R$color {
    public static int colorAccent = 2131034160;
    public static int colorPrimary = 2131034161;
    public static int colorPrimaryDark = 2131034162;

    private R$color() {
    }
}
