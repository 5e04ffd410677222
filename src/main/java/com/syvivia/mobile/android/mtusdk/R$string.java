/*
 * Static integer identifier for a string resource; the private constructor stops instantiation.
 */
package com.syvivia.mobile.android.mtusdk;

public final class R$string {
    public static int app_name = 2131689500;

    private R$string() {
    }
}
