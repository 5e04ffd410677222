/*
 * Moves the indicator between two tabs by easing its left and right edges separately, using the
 * bounds a_2.a returns for each view. The edge on the side of travel follows a sine curve and the
 * trailing edge follows one minus cosine, so the indicator stretches mid-move and both edges meet
 * their targets at fraction 1.
 */
package app.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.animation.Interpolators;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.a_2;

// Tab indicator transition in which one edge of the indicator leads the other
public final class TabIndicatorTransition extends a_2 {
    @Override
    public final void b(TabLayout tabLayout, View fromView, View toView, float fraction, Drawable indicator) {
        RectF fromBounds = a_2.a(tabLayout, fromView);
        RectF toBounds = a_2.a(tabLayout, toView);

        float leftFraction;
        float rightFraction;

        // At fraction 0.5 the leading edge has covered 0.707 of its distance and the trailing edge
        // 0.293, so going from 0..100 to 200..300 gives left 59 and right 241.
        if (fromBounds.left < toBounds.left) {
            // Moving right: the right edge leads
            leftFraction = (float) (1.0 - Math.cos(fraction * Math.PI / 2.0));
            rightFraction = (float) Math.sin(fraction * Math.PI / 2.0);
        } else {
            // Moving left: the left edge leads
            leftFraction = (float) Math.sin(fraction * Math.PI / 2.0);
            rightFraction = (float) (1.0 - Math.cos(fraction * Math.PI / 2.0));
        }

        // Edges are truncated to int before interpolating, and each result is rounded.
        int fromLeft = (int) fromBounds.left;
        int toLeft = (int) toBounds.left;

        LinearInterpolator interpolator = Interpolators.LINEAR;
        int left = fromLeft + Math.round(leftFraction * (toLeft - fromLeft));

        int fromRight = (int) fromBounds.right;
        int toRight = (int) toBounds.right;
        int right = fromRight + Math.round(rightFraction * (toRight - fromRight));

        indicator.setBounds(left, indicator.getBounds().top, right, indicator.getBounds().bottom);
    }
}
