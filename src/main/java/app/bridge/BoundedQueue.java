package app.bridge;

import app.http.ResponseCallback;

import listener.ResultListener;

/**
 * Relay of the e-invoice SDK's callback chain (kinds 12, 13, 15, 16, 17, 20): whatever reaches it goes on to the
 * listener it wraps. As an HTTP ResponseCallback (kind 12) an error message becomes an Exception. Other roles keep a
 * value or a queue for their owner.
 */
public final class BoundedQueue implements ResultListener, ResponseCallback {
    public final int kind;
    public final Object listener;
    public Object value;
    public Object queue;
    /** Kind 4, a PBE decryptor builder of the PKCS#12 reader (signing2.RucXmlWriter): its JCA helper. */
    public Object helper;

    public BoundedQueue(Object listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    public BoundedQueue(int kind) {
        this.kind = kind;
        this.listener = null;
    }

    @Override
    public void onSuccess(Object value) {
        ((ResultListener) listener).onSuccess(value);
    }

    @Override
    public void onFailure(Throwable error) {
        ((ResultListener) listener).onError(error);
    }

    @Override
    public void onError(String message) {
        onError(new Exception(message));
    }
}
