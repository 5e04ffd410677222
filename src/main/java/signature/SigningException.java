package signature;

/**
 * A signature could not be computed.
 */
public class SigningException extends RuntimeException {
    public SigningException(String message, Throwable cause) {
        super(message, cause);
    }
}
