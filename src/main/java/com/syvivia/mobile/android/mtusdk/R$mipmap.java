/*
 * Static integer identifiers for mipmap resources; the private constructor stops instantiation.
 */
package com.syvivia.mobile.android.mtusdk;

public final class R$mipmap {
    public static int ic_launcher = 2131492864;
    public static int ic_launcher_round = 2131492865;

    private R$mipmap() {
    }
}
