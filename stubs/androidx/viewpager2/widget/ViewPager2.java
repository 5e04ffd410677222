// Stand-in for androidx.viewpager2's ViewPager2 (AAR): a ViewGroup; its callers use only View methods.
package androidx.viewpager2.widget;

import android.content.Context;
import android.view.ViewGroup;

public abstract class ViewPager2 extends ViewGroup {
    public ViewPager2(Context context) {
        super(context);
    }
}
