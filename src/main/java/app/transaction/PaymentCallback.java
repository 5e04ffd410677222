package app.transaction;

/** Receives the outcome of a terminal transaction on the main thread. */
public interface PaymentCallback {
    void onResponse(PosResponse response);
}
