// Stand-in for androidx.core's ViewCompat (AAR): forwards to the platform View methods.
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }

    public static boolean getFitsSystemWindows(View view) {
        return view.getFitsSystemWindows();
    }

    public static float getElevation(View view) {
        return view.getElevation();
    }
}
