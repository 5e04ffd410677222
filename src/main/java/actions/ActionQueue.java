package actions;

import java.util.ArrayList;

/**
 * Actions waiting to run in order (androidx.window.area.a_2 kind 9 drains them); a failure stops the draining.
 */
public final class ActionQueue {
    public final ArrayList<pending.PendingAction> pendingActions = new ArrayList<>();
    public volatile Throwable failure;
}
