// Stand-in for Material Components' TabLayout (obfuscated members): the tab list, the selected tab, the indicator
// drawable and settings, and the ViewPager it follows. Written from the listeners and the strip in app/tabs.
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.HorizontalScrollView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {
    /** The tabs. */
    public final ArrayList<b_2> a = new ArrayList<>();
    /** Indicator drawable. */
    public Drawable W = new GradientDrawable();
    /** Indicator tint; 0 keeps the drawable's colour. */
    public int b0;
    /** Mode (1 = fixed). */
    public int l0;
    /** Indicator gravity. */
    public int n0;
    /** Tab gravity (2 = fill). */
    public int o0;
    /** Indicator interpolator. */
    public a_2 t0 = new a_2();
    /** The ViewPager followed. */
    public ViewPager y0;
    private PagerAdapter pagerAdapter;
    private b_2 selectedTab;
    private int scrollPosition;
    private float scrollOffset;

    public TabLayout(Context context) {
        super(context);
    }

    public int getTabCount() {
        return a.size();
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? a.indexOf(selectedTab) : -1;
    }

    /** Rebuilds the tabs from the pager adapter. */
    public void h() {
        a.clear();
        selectedTab = null;
        int count = pagerAdapter != null ? pagerAdapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            a.add(new b_2());
        }
        if (!a.isEmpty()) {
            i(a.get(0), true);
        }
    }

    /** Selects a tab. */
    public void i(b_2 tab, boolean updateIndicator) {
        selectedTab = tab;
        if (updateIndicator && tab != null) {
            k(a.indexOf(tab), 0.0f, true, true);
        }
    }

    /** Sets the pager adapter and rebuilds the tabs. */
    public void j(PagerAdapter adapter, boolean addObserver) {
        pagerAdapter = adapter;
        h();
    }

    /** Moves the scroll position (and the indicator) to a page and offset. */
    public void k(int position, float positionOffset, boolean updateSelectedText, boolean updateIndicatorPosition) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (updateIndicatorPosition) {
            invalidate();
        }
    }

    /** Re-applies the tab layout settings. */
    public void m(boolean requestLayout) {
        if (requestLayout) {
            requestLayout();
        }
    }
}
