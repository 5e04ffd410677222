package listener;

/**
 * The e-invoice SDK's one success/error callback: every step of a request (licence check, token run, RUC lookup,
 * certificate and QR storage) reports through it exactly once. Implementers write onSuccess and onFailure; the SDK
 * reports errors through onError.
 */
public interface ResultListener {
    void onSuccess(Object value);

    void onFailure(Throwable error);

    default void onError(Throwable error) {
        onFailure(error);
    }
}
