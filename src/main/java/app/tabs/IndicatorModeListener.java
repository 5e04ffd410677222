package app.tabs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// Records the target position as the selected one when the indicator animation starts and ends
public final class IndicatorModeListener extends AnimatorListenerAdapter {
    public final SlidingTabStrip indicator;
    public final int targetPosition;

    public IndicatorModeListener(SlidingTabStrip indicator, int targetPosition) {
        this.indicator = indicator;
        this.targetPosition = targetPosition;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        indicator.selectedPosition = targetPosition;
    }

    /**
     * Set at start as well as at end. This means onLayout during a running animation already
     * rebinds the animation to the target tab.
     */
    @Override
    public final void onAnimationStart(Animator animation) {
        indicator.selectedPosition = targetPosition;
    }
}
