package app.http;

/**
 * HttpRequestTask calls exactly one of these per request, on the main thread; onSuccess gets the body parsed as the
 * task's response type.
 */
public interface ResponseCallback {
    void onError(String message);
    void onSuccess(Object parsed);
}
