/*
 * Delivers a step success to its callback when run, possibly later on a Handler thread. Plain
 * callbacks get only onSuccess. Fat callbacks also receive the state json with its envelope fields
 * removed, so they see only the step-specific extras.
 */
package com.pax.renvanix.aidl.step;

import com.pax.renvanix.fullIntegration.FullIntegrationBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see IOneStep.Const#onEventForward(String, IOneStep.HandlerRunnerContainer, FullIntegrationBase.CurrentStepCallback)
 */
public final class SuccessRunnable implements Runnable {
    public final FullIntegrationBase.CurrentStepCallback callback;
    public final String stateJson;

    public SuccessRunnable(String stateJson, FullIntegrationBase.CurrentStepCallback currentStepCallback) {

        this.callback = currentStepCallback;
        this.stateJson = stateJson;
    }

    @Override
    public final void run() {
        if (callback instanceof FullIntegrationBase.FatCurrentStepCallback) {
            try {
                JSONObject jsonModel = new JSONObject(stateJson);
                // These six keys are removed so the fat callback sees only the remaining fields.
                // For example, {"state":"VCODE","can_send_back":true,"len":3} becomes {"len":3}.
                jsonModel.remove("state");
                jsonModel.remove("can_send_back");
                jsonModel.remove("receiver_id");
                jsonModel.remove("support_area");
                jsonModel.remove("version");
                jsonModel.remove("value");

                // The plain onSuccess fires before the overload that takes the extras. If
                // stateJson fails to parse, neither fires and only a stack trace is printed.
                callback.onSuccess();
                ((FullIntegrationBase.FatCurrentStepCallback) callback).onSuccess(jsonModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            callback.onSuccess();
        }
    }
}
