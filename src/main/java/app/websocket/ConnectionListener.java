package app.websocket;

/** Told when an MMS link fails or changes state; the text is the reason. */
public interface ConnectionListener {
    void onConnectionState(String message);
}
