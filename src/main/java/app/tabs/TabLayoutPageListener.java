/*
 * Feeds ViewPager scroll and selection events into a TabLayout, with flags derived from the
 * current and previous scroll state. The TabLayout is held through a WeakReference, so this
 * listener does not keep it reachable, and each callback does nothing once it has been collected.
 */
package app.tabs;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.b_2;

import java.lang.ref.WeakReference;

// ViewPager page change listener that syncs with TabLayout
public final class TabLayoutPageListener implements ViewPager.OnPageChangeListener {
    public final WeakReference<TabLayout> tabLayoutRef;
    public int scrollState;
    public int previousState;

    public TabLayoutPageListener(TabLayout tabLayout) {
        this.tabLayoutRef = new WeakReference<>(tabLayout);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        this.previousState = this.scrollState;
        this.scrollState = state;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        TabLayout tabLayout = tabLayoutRef.get();
        if (tabLayout != null) {
            int currentState = this.scrollState;
            // ViewPager states are 0 idle, 1 dragging and 2 settling. While settling, the first
            // flag is true only after a drag and the second only when the previous state was not
            // idle, so a settle started straight from idle passes false for both.
            boolean updateText = currentState != 2 || this.previousState == 1;
            boolean updateIndicator = currentState != 2 || this.previousState != 0;
            tabLayout.k(position, positionOffset, updateText, updateIndicator);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        TabLayout tabLayout = tabLayoutRef.get();
        if (tabLayout != null && tabLayout.getSelectedTabPosition() != position && position < tabLayout.getTabCount()) {
            int currentState = this.scrollState;
            // The flag is true when idle or when settling began directly from idle, and false
            // after a drag.
            boolean updateIndicator = currentState == 0 || (currentState == 2 && this.previousState == 0);

            b_2 tabToSelect = (position < 0 || position >= tabLayout.getTabCount())
                    ? null
                    : (b_2) tabLayout.a.get(position);

            tabLayout.i(tabToSelect, updateIndicator);
        }
    }
}
