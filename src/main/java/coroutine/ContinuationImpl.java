package coroutine;

import coroutine.context.Continuation;
import coroutine.context.ContextElement;
import coroutine.context.CoroutineContext;
import coroutine.context.InterceptorKey;

import dispatch.Dispatcher;

import java.util.Objects;

/**
 * Continuation whose context is taken from its completion unless one is passed in. It also caches
 * the interceptor-wrapped form of itself.
 */
public abstract class ContinuationImpl extends BaseContinuation {

    private final CoroutineContext _context;
    private transient Continuation intercepted;

    public ContinuationImpl(Continuation completion) {
        // A null completion leaves the context null, and getContext then throws
        // NullPointerException.
        this(completion, completion != null ? completion.getContext() : null);
    }

    @Override // coroutine.context.Continuation
    public CoroutineContext getContext() {
        CoroutineContext coroutineContext = this._context;
        Objects.requireNonNull(coroutineContext);
        return coroutineContext;
    }

    /**
     * The dispatcher lookup runs only while nothing is cached. After releaseIntercepted, this
     * returns CompletedContinuation.INSTANCE rather than intercepting again.
     */
    public final Continuation intercepted() {
        Continuation continuation = this.intercepted;
        if (continuation == null) {
            Dispatcher dispatcher = (Dispatcher) getContext().get(InterceptorKey.INSTANCE);
            continuation = dispatcher != null ? dispatcher.interceptContinuation(this) : null;
            // Without an interceptor (or when it declines), the continuation intercepts itself.
            if (continuation == null) {
                continuation = this;
            }
            this.intercepted = continuation;
        }
        return continuation;
    }

    @Override // coroutine.BaseContinuation
    public void releaseIntercepted() {
        Continuation continuation = this.intercepted;
        // Only a continuation produced by the dispatcher is handed back to it. Self-interception,
        // or never having been intercepted, needs no release.
        if (continuation !=  this && continuation != null) {
            ContextElement contextElement = getContext().get(InterceptorKey.INSTANCE);
            Objects.requireNonNull(contextElement);
            ((Dispatcher) contextElement).releaseInterceptedContinuation(continuation);
        }
        // Set even when nothing was released, so a second call finds the marker and does not
        // release twice.
        this.intercepted = CompletedContinuation.INSTANCE;
    }

    public ContinuationImpl(Continuation completion, CoroutineContext coroutineContext) {
        super(completion);
        this._context = coroutineContext;
    }
}
