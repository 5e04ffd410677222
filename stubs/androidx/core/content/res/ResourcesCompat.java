// Stand-in for androidx.core's ResourcesCompat (AAR): loads a font resource and reports it to a FontCallback,
// on the given handler's thread or, without one, on the main looper.
package androidx.core.content.res;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

public final class ResourcesCompat {
    private ResourcesCompat() {
    }

    public static void getFont(Context context, int id, FontCallback callback, Handler handler) {
        Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        Typeface typeface = context.getResources().getFont(id);
        target.post(() -> callback.onFontRetrieved(typeface));
    }

    public abstract static class FontCallback {
        public abstract void onFontRetrieved(Typeface typeface);

        public abstract void onFontRetrievalFailed(int reason);
    }
}
