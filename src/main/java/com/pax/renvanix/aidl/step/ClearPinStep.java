package com.pax.renvanix.aidl.step;

import com.pax.renvanix.aidl.BaseAIDLCallback;
import com.pax.renvanix.fullIntegration.FullIntegrationBase;
import com.pax.renvanix.util.LogStaticWrapper;

public class ClearPinStep implements IOneStep {
    public final FullIntegrationBase.BaseEnterPinCallback pinCallback;

    public ClearPinStep(FullIntegrationBase.BaseEnterPinCallback pinCallback) {
        this.pinCallback = pinCallback;
    }

    @Override
    public void handle(String json, BaseAIDLCallback callback) {
        // A null pinCallback drops the clear event silently; json and callback are never used.
        if (pinCallback != null) {
            LogStaticWrapper.getLog().v("onClearPin");
            pinCallback.onClearPin();
        }
    }
}
