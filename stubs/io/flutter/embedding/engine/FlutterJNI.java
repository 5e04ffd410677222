// Stand-in for Flutter's FlutterJNI (the engine's native interface). There is no native engine here: the
// semantics actions that the accessibility role dispatches are kept in order for whoever inspects them.
package io.flutter.embedding.engine;

import java.util.ArrayList;
import java.util.List;

public class FlutterJNI {
    public final List<Object[]> dispatchedActions = new ArrayList<>();
    public volatile boolean fontManagerPrefetched;

    /** Loads the default font manager ahead of first use; here it only records that it was asked for. */
    public void prefetchDefaultFontManager() {
        fontManagerPrefetched = true;
    }

    public void dispatchSemanticsAction(int virtualViewId, io.flutter.view.f action) {
        dispatchSemanticsAction(virtualViewId, action, null);
    }

    public void dispatchSemanticsAction(int virtualViewId, io.flutter.view.f action, Object arguments) {
        dispatchedActions.add(new Object[] {virtualViewId, action, arguments});
    }
}
