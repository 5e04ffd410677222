/*
 * Forwards each frame of the indicator ValueAnimator to SlidingTabStrip.moveIndicator. It always
 * passes the two tab views captured at construction and the frame's animated fraction, which
 * already includes the animator's interpolation.
 */
package app.tabs;

import android.animation.ValueAnimator;
import android.view.View;

// Animation update listener for indicator position animation (ValueAnimator in SlidingTabStrip)
public final class IndicatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SlidingTabStrip indicator;
    public final View startView;
    public final View endView;

    public IndicatorUpdateListener(SlidingTabStrip indicator, View startView, View endView) {
        this.indicator = indicator;
        this.startView = startView;
        this.endView = endView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        View view = endView;
        float fraction = animation.getAnimatedFraction();
        indicator.moveIndicator(startView, view, fraction);
    }
}
