package app.http;

/**
 * HttpRequestTask calls exactly one of these per request, on the main thread.
 */
public interface ResponseCallback {
    void onError(String message);
    void onSuccess();
}
