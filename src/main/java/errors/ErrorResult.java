package errors;

/**
 * An error the e-invoice SDK reports to its caller: carries the message of the failure it wraps.
 */
public class ErrorResult extends Exception {
    public ErrorResult(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
