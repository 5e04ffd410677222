/*
 * Handles the enter-PIN step by passing the received string to the stored callback and then
 * telling the app callback that PIN entry has started.
 */
package com.pax.renvanix.aidl.step;

import com.pax.renvanix.fullIntegration.AuthorizeCard;
import com.pax.renvanix.util.LogStaticWrapper;

public class EnterPinStep implements IOneStep<AuthorizeCard.AuthorizeCallback> {

    public final EnterPinStepCallback pinCallback;

    public EnterPinStep(EnterPinStepCallback callback) {
        this.pinCallback = callback;
    }

    @Override
    public void handle(String pin, AuthorizeCard.AuthorizeCallback apkCallback) {
        LogStaticWrapper.getLog().v("onEnterPin");
        // The stored callback receives the value before the app callback's onEnterPinStart is
        // invoked.
        pinCallback.callback(pin);
        apkCallback.onEnterPinStart();
    }

    public interface EnterPinStepCallback {
        void callback(String pin);
    }
}
