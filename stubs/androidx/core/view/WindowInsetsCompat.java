// Stand-in for androidx.core's WindowInsetsCompat (AAR): wraps the platform WindowInsets.
package androidx.core.view;

import android.graphics.Insets;
import android.view.WindowInsets;
import java.util.Objects;

public final class WindowInsetsCompat {
    private final WindowInsets insets;

    public WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    /**
     * Needs API 30 and returns platform Insets; androidx.core returns its own Insets type.
     */
    public Insets getMandatorySystemGestureInsets() {
        return insets.getInsets(WindowInsets.Type.mandatorySystemGestures());
    }

    public WindowInsetsCompat consumeSystemWindowInsets() {
        return new WindowInsetsCompat(insets.consumeSystemWindowInsets());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WindowInsetsCompat && Objects.equals(insets, ((WindowInsetsCompat) o).insets);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(insets);
    }
}
