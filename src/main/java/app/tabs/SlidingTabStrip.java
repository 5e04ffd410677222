/*
 * A LinearLayout holding a TabLayout's tab views that also positions and paints the drawable in
 * tabLayout.W beneath them. updateIndicatorBounds snaps that drawable's left and right edges to
 * the child at selectedPosition. animateIndicatorTo runs a ValueAnimator whose
 * IndicatorUpdateListener calls moveIndicator every frame and whose IndicatorModeListener stores
 * the target position. draw sets the vertical edges from layout.n0, and onLayout and onMeasure
 * keep the drawable and the tab widths in line after each pass.
 */
package app.tabs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import app.animation.Interpolators;

import com.google.android.material.internal.e0_2;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.a_2;

// Custom sliding tab strip with animated indicator
public final class SlidingTabStrip extends LinearLayout {
    public final TabLayout tabLayout;
    /**
     * Starts at -1, for which getChildAt returns null, so an animation started from there has no
     * start view and moveIndicator keeps the drawable hidden for that run.
     */
    public int selectedPosition = -1;
    public float indicatorPosition;
    public ValueAnimator indicatorAnimator;

    public SlidingTabStrip(TabLayout tabLayout, Context context) {
        super(context);
        this.tabLayout = tabLayout;
        // ViewGroups skip drawing themselves by default, which would bypass the draw override and
        // the indicator with it.
        setWillNotDraw(false);
    }

    public final void updateIndicatorBounds() {
        View tabView = getChildAt(selectedPosition);
        TabLayout layout = tabLayout;
        // Null check on the indicator interpolator before computing the tab's bounds
        layout.t0.getClass();
        // Only the left and right of the returned rectangle are applied; top and bottom are kept
        // here and set later by draw.
        RectF bounds = a_2.a(layout, tabView);
        Drawable indicator = layout.W;
        indicator.setBounds((int) bounds.left, indicator.getBounds().top, (int) bounds.right, indicator.getBounds().bottom);
    }

    public final void moveIndicator(View fromView, View toView, float fraction) {
        TabLayout layout = tabLayout;
        if (fromView != null && fromView.getWidth() > 0) {
            // The indicator interpolator moves the indicator between the two tabs
            a_2 transition = layout.t0;
            Drawable indicator = layout.W;
            transition.b(layout, fromView, toView, fraction, indicator);
        } else {
            // Hide indicator if no view available
            Drawable indicator = layout.W;
            // Bounds of -1 to -1 have zero width, which the width check in draw treats as nothing
            // to paint.
            indicator.setBounds(-1, indicator.getBounds().top, -1, layout.W.getBounds().bottom);
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public final void animateIndicatorTo(int targetPosition, int duration, boolean startAnimation) {
        View fromView = getChildAt(selectedPosition);
        View toView = getChildAt(targetPosition);
        // An out-of-range target gives null, so the drawable just snaps to the current selection.
        if (toView == null) {
            updateIndicatorBounds();
            return;
        }
        IndicatorUpdateListener animListener = new IndicatorUpdateListener(this, fromView, toView);
        // With true, a new 0 to 1 animator is built. With false, the running indicatorAnimator
        // keeps its timing and only its update listener is swapped, so the remaining frames head
        // for the new views; this needs an existing animator, and onLayout passes false only while
        // one is running.
        if (startAnimation) {
            ValueAnimator animator = new ValueAnimator();
            indicatorAnimator = animator;
            animator.setInterpolator(Interpolators.STANDARD);
            animator.setDuration(duration);
            animator.setFloatValues(0.0f, 1.0f);
            animator.addUpdateListener(animListener);
            animator.addListener(new IndicatorModeListener(this, targetPosition));
            animator.start();
        } else {
            indicatorAnimator.removeAllUpdateListeners();
            indicatorAnimator.addUpdateListener(animListener);
        }
    }

    /**
     * Draws the indicator at the vertical position given by the indicator gravity, then the tabs.
     */
    @Override
    public final void draw(Canvas canvas) {
        TabLayout layout = tabLayout;
        Drawable indicator = layout.W;
        int indicatorHeight = indicator.getBounds().height();
        // A negative bounds height falls back to the drawable's intrinsic height.
        if (indicatorHeight < 0) {
            indicatorHeight = layout.W.getIntrinsicHeight();
        }

        int top;
        int bottom;
        // From here indicatorHeight holds the bottom edge. For a strip 48 tall and a drawable 4
        // tall, gravity 0 gives top 44 and bottom 48, 1 gives 22 and 26, 2 gives 0 and 4, 3 fills
        // 0 to 48, and any other value gives 0 and 0.
        int gravity = layout.n0;
        if (gravity != 0) {
            if (gravity != 1) {
                top = 0;
                if (gravity != 2) {
                    if (gravity != 3) {
                        indicatorHeight = 0;
                    } else {
                        indicatorHeight = getHeight();
                    }
                }
            } else {
                top = (getHeight() - indicatorHeight) / 2;
                bottom = (getHeight() + indicatorHeight) / 2;
                indicatorHeight = bottom;
            }
        } else {
            top = getHeight() - indicatorHeight;
            indicatorHeight = getHeight();
        }

        // A zero-width drawable, such as one hidden by moveIndicator, is not painted; a nonzero
        // layout.b0 is applied as a tint to the wrapped drawable. Children are drawn afterwards,
        // over it.
        if (layout.W.getBounds().width() > 0) {
            Rect bounds = layout.W.getBounds();
            layout.W.setBounds(bounds.left, top, bounds.right, indicatorHeight);
            Drawable wrapped = layout.W;
            if (layout.b0 != 0) {
                wrapped = DrawableCompat.wrap(wrapped);
                DrawableCompat.setTint(wrapped, layout.b0);
            }
            wrapped.draw(canvas);
        }
        super.draw(canvas);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
            // A layout pass during animation re-aims it at selectedPosition, which
            // IndicatorModeListener set to the target when the animation started; the duration -1
            // goes unused with false.
            animateIndicatorTo(selectedPosition, -1, false);
        } else {
            updateIndicatorBounds();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY) {
            return;
        }
        TabLayout layout = tabLayout;
        if (layout.l0 != 1 && layout.o0 != 2) {
            return;
        }
        int childCount = getChildCount();
        int maxTabWidth = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Visibility 0 is View.VISIBLE, so hidden tabs don't affect the widest width, though
            // childCount below still counts them.
            if (child.getVisibility() == 0) {
                maxTabWidth = Math.max(maxTabWidth, child.getMeasuredWidth());
            }
        }

        if (maxTabWidth <= 0) {
            return;
        }

        int horizontalPadding = (int) e0_2.b(getContext(), 16);
        boolean needsWeightUpdate = false;
        // With 4 tabs, a widest tab of 80, a measured width of 400 and a padding of 16, 320 <=
        // 368, so every tab gets width 80 and weight 0. With 5 tabs, 400 > 368 and the else branch
        // runs.
        boolean fitsInWidth = maxTabWidth * childCount <= getMeasuredWidth() - horizontalPadding * 2;

        if (fitsInWidth) {
            for (int i = 0; i < childCount; i++) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getChildAt(i).getLayoutParams();
                if (layoutParams.width != maxTabWidth || layoutParams.weight != 0.0f) {
                    layoutParams.width = maxTabWidth;
                    layoutParams.weight = 0.0f;
                    needsWeightUpdate = true;
                }
            }
        } else {
            layout.l0 = 0;
            layout.m(false);
            needsWeightUpdate = true;
        }

        if (needsWeightUpdate) {
            // A second measure runs only when a tab's params or the layout mode changed, so the
            // new sizes take effect.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
