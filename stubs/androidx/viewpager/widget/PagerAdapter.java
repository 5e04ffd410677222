// Stand-in for androidx.viewpager's PagerAdapter (AAR): the page source of a ViewPager.
package androidx.viewpager.widget;

public abstract class PagerAdapter {
    public abstract int getCount();
}
