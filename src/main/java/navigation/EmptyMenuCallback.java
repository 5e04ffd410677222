package navigation;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Menu callback that ignores all events.
 */
public final class EmptyMenuCallback implements MenuBuilder.Callback {

	/** {@inheritDoc} */
	@Override
	public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem item) {

		// Returning false reports every item selection as not handled.
		return false;
	}


	/** {@inheritDoc} */
	@Override
	public void onMenuModeChange(final MenuBuilder menu) {

		// Nothing to do
	}
}
