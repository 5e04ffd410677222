package app.mtlib;

/** State of a CMF reader slot. */
public enum SessionState {
    Disconnected,
    Connecting,
    Connected,
    Disconnecting
}
