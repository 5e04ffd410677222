// Stand-in for Material Components' tab indicator interpolator (obfuscated a_2): a(..) gives a tab's bounds,
// b(..) places the indicator between two tabs by linear interpolation.
package com.google.android.material.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class a_2 {
    public static RectF a(TabLayout tabLayout, View tab) {
        if (tab == null) {
            return new RectF();
        }
        return new RectF(tab.getLeft(), tab.getTop(), tab.getRight(), tab.getBottom());
    }

    public void b(TabLayout tabLayout, View fromView, View toView, float fraction, Drawable indicator) {
        RectF from = a(tabLayout, fromView);
        RectF to = a(tabLayout, toView);
        int left = (int) (from.left + fraction * (to.left - from.left));
        int right = (int) (from.right + fraction * (to.right - from.right));
        indicator.setBounds(left, indicator.getBounds().top, right, indicator.getBounds().bottom);
    }
}
