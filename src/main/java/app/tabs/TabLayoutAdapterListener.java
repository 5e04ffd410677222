/*
 * Passes an adapter change on to tabLayout.j with autoRefresh, but only when the reporting
 * ViewPager is the same instance held in tabLayout.y0; changes from any other pager are ignored.
 */
package app.tabs;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

// Repopulates the TabLayout when the adapter of its linked ViewPager changes
public final class TabLayoutAdapterListener implements ViewPager.OnAdapterChangeListener {
    public final TabLayout tabLayout;
    public boolean autoRefresh;

    public TabLayoutAdapterListener(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public final void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        if (tabLayout.y0 == viewPager) {
            tabLayout.j(newAdapter, autoRefresh);
        }
    }
}
