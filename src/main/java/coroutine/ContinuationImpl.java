/*
 * Base coroutine continuation that keeps the context it was built with and, on first use of
 * intercepted, asks that context's ContinuationInterceptor for a wrapped continuation, caching the
 * result in a transient field. releaseIntercepted hands the cached wrapper back to the interceptor
 * and stores CompletedContinuation.INSTANCE in the field. Calling intercepted after a release
 * therefore returns that marker rather than a new wrapper.
 */
package coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;

import kotlin.coroutines.jvm.internal.CompletedContinuation;

import java.util.Objects;

public abstract class ContinuationImpl extends BaseContinuationImpl {

    private final CoroutineContext _context;
    private transient Continuation intercepted;

    public ContinuationImpl(Continuation completion) {
        // The completion's context is inherited; a null completion leaves the context null, and
        // getContext then throws.
        this(completion, completion != null ? completion.getContext() : null);
    }

    @Override // kotlin.coroutines.Continuation
    public CoroutineContext getContext() {
        CoroutineContext coroutineContext = this._context;
        // Fails with NullPointerException when the instance was built without a context.
        Objects.requireNonNull(coroutineContext);
        return coroutineContext;
    }

    public final Continuation intercepted() {
        Continuation continuation = this.intercepted;
        if (continuation == null) {
            // A context without an interceptor entry yields null here.
            ContinuationInterceptor dispatcher = (ContinuationInterceptor) getContext().get(ContinuationInterceptor.Key);
            continuation = dispatcher != null ? dispatcher.interceptContinuation(this) : null;
            // Without an interceptor (or when it declines), the continuation intercepts itself.
            if (continuation == null) {
                continuation = this;
            }
            // Cached, so the interceptor is asked at most once until release.
            this.intercepted = continuation;
        }
        return continuation;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public void releaseIntercepted() {
        Continuation continuation = this.intercepted;
        // Nothing was handed out when the field is null or holds this, so the interceptor is
        // skipped and release works even without one in the context.
        if (continuation !=  this && continuation != null) {
            CoroutineContext.Element contextElement = getContext().get(ContinuationInterceptor.Key);
            // A wrapper other than this could only come from an interceptor, so one must still be
            // in the context.
            Objects.requireNonNull(contextElement);
            ((ContinuationInterceptor) contextElement).releaseInterceptedContinuation(continuation);
        }
        // Marks the continuation as released.
        this.intercepted = CompletedContinuation.INSTANCE;
    }

    /**
     * The context is stored as given and may be null; only getContext checks it.
     */
    public ContinuationImpl(Continuation completion, CoroutineContext coroutineContext) {
        super(completion);
        this._context = coroutineContext;
    }
}
