// Stand-in for Material Components' text drawable helper (obfuscated name kept by its caller): the current typeface,
// the pending font request, and h() that re-measures the text after a typeface change.
package com.google.android.material.internal;

import android.graphics.Typeface;
import font.FontLoadCallback;

public class b_2 {
    public Typeface t;
    public FontLoadCallback v;
    public boolean textWidthDirty;

    public void h() {
        textWidthDirty = true;
    }
}
