/*
 * Five connection lifecycle states, set through setState and reported to the bridge.
 */
package app.websocket;

public enum ConnectionState {
    Disconnected,
    Connecting,
    Error,
    Connected,
    Disconnecting;
}
