package app.ppscra;

/** State of a PPSCRA reader session. */
public enum ConnectionState {
    Disconnected,
    Connecting,
    Connected,
    Disconnecting
}
