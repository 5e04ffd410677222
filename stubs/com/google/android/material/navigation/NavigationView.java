// Stand-in for Material Components' NavigationView: the presenter (B), a location buffer (F) and the two
// inset-foreground switches.
package com.google.android.material.navigation;

import android.content.Context;
import android.widget.FrameLayout;
import com.google.android.material.internal.o_2;

public class NavigationView extends FrameLayout {
    public final o_2 B = new o_2();
    public final int[] F = new int[2];
    private boolean drawTopInsetForeground = true;
    private boolean drawBottomInsetForeground = true;

    public NavigationView(Context context) {
        super(context);
    }

    public void setDrawTopInsetForeground(boolean draw) {
        drawTopInsetForeground = draw;
        invalidate();
    }

    public void setDrawBottomInsetForeground(boolean draw) {
        drawBottomInsetForeground = draw;
        invalidate();
    }
}
