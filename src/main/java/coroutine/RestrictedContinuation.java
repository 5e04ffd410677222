/*
 * Base for continuations whose completion must have no context. The constructor accepts a null
 * completion and rejects any completion whose context is not the empty one by calling
 * ErrorUtils.fail. The following throw null keeps the constructor from completing if fail returns.
 */
package coroutine;

import com.google.android.material.slider.ErrorUtils;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;

/**
 * Continuation that runs without context: getContext always returns EmptyCoroutineContext.INSTANCE,
 * whatever the completion has.
 */
public abstract class RestrictedContinuation extends BaseContinuationImpl {
    public RestrictedContinuation(Continuation completion) {
        super(completion);
        // The check compares by identity with the EmptyCoroutineContext singleton.
        if (completion != null && completion.getContext() != EmptyCoroutineContext.INSTANCE) {
            ErrorUtils.fail("Coroutines with restricted suspension must have EmptyCoroutineContext");
            throw null;
        }
    }

    @Override // kotlin.coroutines.Continuation
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
