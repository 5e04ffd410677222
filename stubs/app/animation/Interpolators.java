// Stand-in for Material Components' animation utilities (renamed here app.animation): the shared interpolators.
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

public final class Interpolators {
    public static final TimeInterpolator STANDARD = new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
    public static final LinearInterpolator LINEAR = new LinearInterpolator();

    private Interpolators() {
    }
}
