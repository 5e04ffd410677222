package status;

/**
 * Receives a failure described by a message.
 */
public interface FailureListener {
    void onErrorMessage(String message);
}
