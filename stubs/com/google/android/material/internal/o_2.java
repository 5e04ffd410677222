// Stand-in for Material Components' navigation menu presenter (obfuscated o_2): the menu view (a), the header layout
// (b), whether the top inset is drawn (c0) and the top padding used then (e0).
package com.google.android.material.internal;

import android.view.View;
import android.widget.LinearLayout;

public class o_2 {
    public View a;
    public LinearLayout b;
    public boolean c0;
    public int e0;
}
