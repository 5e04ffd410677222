package app.tabs;

import android.database.DataSetObserver;

import com.google.android.material.tabs.TabLayout;

// Refreshes the TabLayout's tabs when the observed data set changes or is invalidated
public final class TabLayoutDataObserver extends DataSetObserver {
    public final TabLayout tabLayout;

    public TabLayoutDataObserver(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    /**
     * A change and an invalidation are handled the same way; both call h on the tab layout.
     */
    @Override
    public final void onChanged() {
        tabLayout.h();
    }

    @Override
    public final void onInvalidated() {
        tabLayout.h();
    }
}
