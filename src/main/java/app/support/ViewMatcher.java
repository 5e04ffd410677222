/*
 * Predicate over Views, implemented by a focus check and a class check.
 */
package app.support;

import android.view.View;

public interface ViewMatcher {
    boolean matchesView(View view);
}
