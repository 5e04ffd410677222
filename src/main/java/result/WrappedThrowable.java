package result;

import java.io.Serializable;

/**
 * A failed outcome carried as a value: it holds the throwable until someone rethrows it.
 */
public final class WrappedThrowable implements Serializable {
    public final Throwable cause;

    public WrappedThrowable(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "Failure(" + cause + ")";
    }
}
