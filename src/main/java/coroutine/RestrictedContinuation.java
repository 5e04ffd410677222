package coroutine;

import com.google.android.material.slider.ErrorUtils;

import coroutine.context.Continuation;
import coroutine.context.CoroutineContext;
import coroutine.context.EmptyContext;

/**
 * Continuation that runs without context: getContext always returns EmptyContext.INSTANCE,
 * whatever the completion has.
 */
public abstract class RestrictedContinuation extends BaseContinuation {
    public RestrictedContinuation(Continuation completion) {
        super(completion);
        // A null completion is accepted. A completion with any other context is rejected here, so
        // no instance exists with a mismatched context.
        if (completion != null && completion.getContext() != EmptyContext.INSTANCE) {
            ErrorUtils.fail("Coroutines with restricted suspension must have EmptyCoroutineContext");
            throw null;
        }
    }

    @Override // coroutine.context.Continuation
    public CoroutineContext getContext() {
        return EmptyContext.INSTANCE;
    }
}
