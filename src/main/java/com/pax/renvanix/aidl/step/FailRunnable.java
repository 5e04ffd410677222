/*
 * Carries a failure code and message so that a step's onFail can be posted to a Handler or run in
 * place. Its run method replays the stored values onto the callback captured at construction.
 */
package com.pax.renvanix.aidl.step;

import com.pax.renvanix.fullIntegration.FullIntegrationBase;

/**
 * @see IOneStep.Const#onEventFail(String, IOneStep.HandlerRunnerContainer, FullIntegrationBase.CurrentStepCallback)
 */
public final class FailRunnable implements Runnable {
    public final FullIntegrationBase.CurrentStepCallback callback;
    public final String code;
    public final String message;

    public FailRunnable(FullIntegrationBase.CurrentStepCallback currentStepCallback, String code, String message) {
        callback = currentStepCallback;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        callback.onFail(code, message);
    }
}
