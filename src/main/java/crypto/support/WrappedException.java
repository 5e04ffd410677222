package crypto.support;

/**
 * An exception that carries another exception as its cause.
 * <p>
 * {@link #getCause()} always returns the exception given to the constructor.
 * </p>
 */
public final class WrappedException extends Exception {
  public final Exception cause;

  public WrappedException(String message, Exception cause) {
    super(message);
    this.cause = cause;
  }

  /**
   * Returns the exception given to the constructor.
   */
  @Override public final Throwable getCause() {
    // Needed because super(message) leaves Throwable's own cause unset; a null argument is
    // returned as null.
    return cause;
  }
}
