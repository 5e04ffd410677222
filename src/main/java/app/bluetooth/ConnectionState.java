/*
 * Lists the phases a connection can be in, including an error.
 */
package app.bluetooth;

public enum ConnectionState {
    Disconnected,
    Connected,
    Error,
    Connecting,
    Disconnecting
}
