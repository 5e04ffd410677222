package errors;

/**
 * Wraps a failure reported to a stream callback.
 */
public class CallbackException extends Exception {
    public CallbackException(Throwable cause) {
        super(cause);
    }
}
