package app.callback;

import listeners.Listener;

/**
 * Adds no members to Listener; only the type tells it apart.
 */
public interface ErrorCallback extends Listener {
}
