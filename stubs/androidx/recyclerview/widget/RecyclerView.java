// Stand-in for androidx RecyclerView (an AAR, not on Maven Central), written from its one caller here
// (RenvaNixHelper.appendExceptionLabel): the view and the label its exception messages end with.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.ViewGroup;

public class RecyclerView extends ViewGroup {
    public RecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    /** Identifies this view in exception messages. */
    public String exceptionLabel() {
        return " " + super.toString() + ", context:" + getContext();
    }
}
