// Stand-in for androidx.viewpager's ViewPager (AAR): only the listener types its callers implement.
package androidx.viewpager.widget;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Abstract here, without paging; androidx's ViewPager is concrete.
 */
public abstract class ViewPager extends ViewGroup {
    public ViewPager(Context context) {
        super(context);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }
}
