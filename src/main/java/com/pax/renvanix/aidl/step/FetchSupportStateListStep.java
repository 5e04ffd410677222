/*
 * Signals the start of a support-state fetch to the stored callback. It ignores the json and the
 * AIDL callback and does not check the stored callback for null.
 */
package com.pax.renvanix.aidl.step;

import com.pax.renvanix.aidl.BaseAIDLCallback;

public class FetchSupportStateListStep implements IOneStep {
    public final FetchStartCallback fetchCallback;

    public FetchSupportStateListStep(FetchStartCallback fetchCallback) {
        this.fetchCallback = fetchCallback;
    }

    @Override
    public void handle(String json, BaseAIDLCallback callback) {
        fetchCallback.onFetch();
    }

    public interface FetchStartCallback {
        void onFetch();
    }
}
