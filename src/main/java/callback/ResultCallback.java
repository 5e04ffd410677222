package callback;

/**
 * One success or failure callback of an asynchronous job.
 */
public interface ResultCallback extends listener.ResultListener {
    void onResult(Object result);

    void onFailure(Throwable error);

    /** The SDK's success report (listener.ResultListener) is this callback's result. */
    @Override
    default void onSuccess(Object value) {
        onResult(value);
    }
}
