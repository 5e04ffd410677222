/*
 * Keeps a NavigationView's inset foregrounds in step with its screen position on every global
 * layout pass. The top inset is drawn when the view's top edge sits at screen y 0, and the menu's
 * top padding is recomputed only when that state flips. The bottom inset is drawn when the hosting
 * Activity's content area is as tall as the view and its navigation bar color is not fully
 * transparent.
 */
package navigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.internal.o_2;
import com.google.android.material.navigation.NavigationView;

public final class NavigationInsetsListener implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * The navigation view.
	 */
	public final NavigationView navigationView;


	/**
	 * Creates a new observer for treatment of insets.
	 *
	 * @param navigationView The navigation view.
	 */
	public NavigationInsetsListener(final NavigationView navigationView) {

		this.navigationView = navigationView;
	}


	@Override
	public void onGlobalLayout() {

		navigationView.getLocationOnScreen(navigationView.F);
		final boolean isTop = navigationView.F[1] == 0;

		// Update the menu's top padding when the view's top state changed
		final o_2 presenter = navigationView.B;

		// The padding is updated only when the top state changes, not on every layout pass.
		if (presenter.c0 != isTop) {

			presenter.c0 = isTop;
			// Padding is e0 only when b has no children and the view is at the top; otherwise it
			// is 0.
			final int topPadding = presenter.b.getChildCount() == 0 && presenter.c0 ? presenter.e0 : 0;
			final View menuView = presenter.a;
			menuView.setPadding(0, topPadding, 0, menuView.getPaddingBottom());
		}

		navigationView.setDrawTopInsetForeground(isTop);

		Activity activity = null;

		// Walks down base contexts until an Activity turns up; with none, the bottom inset is left
		// unchanged.
		for (Context context = navigationView.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper)context).getBaseContext()) {

			if (context instanceof Activity) {

				activity = (Activity)context;
				break;
			}
		}

		if (activity != null) {

			final boolean matchesContentHeight = activity.findViewById(android.R.id.content).getHeight() == navigationView.getHeight();
			final boolean navBarAlpha = Color.alpha(activity.getWindow().getNavigationBarColor()) != 0;

			navigationView.setDrawBottomInsetForeground(matchesContentHeight && navBarAlpha);
		}
	}
}
