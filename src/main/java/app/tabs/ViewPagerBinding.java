package app.tabs;

import androidx.viewpager.widget.ViewPager;

// Tab selection listener bound to a ViewPager
public final class ViewPagerBinding implements TabSelectionListener {
    /**
     * The pager this tab selection listener is bound to, set once at construction.
     */
    public final ViewPager viewPager;

    public ViewPagerBinding(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
