/*
 * Static integer identifiers for drawable resources; the private constructor stops instantiation.
 */
package com.syvivia.mobile.android.mtusdk;

public final class R$drawable {
    public static int ic_launcher_background = 2131165318;
    public static int ic_launcher_foreground = 2131165319;

    private R$drawable() {
    }
}
