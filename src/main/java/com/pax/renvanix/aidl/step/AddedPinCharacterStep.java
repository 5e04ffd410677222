package com.pax.renvanix.aidl.step;

import com.pax.renvanix.aidl.BaseAIDLCallback;
import com.pax.renvanix.fullIntegration.FullIntegrationBase;
import com.pax.renvanix.util.LogStaticWrapper;

public class AddedPinCharacterStep implements IOneStep {

    public final FullIntegrationBase.BaseEnterPinCallback pinCallback;

    public AddedPinCharacterStep(FullIntegrationBase.BaseEnterPinCallback pinCallback) {
        this.pinCallback = pinCallback;
    }

    @Override
    public void handle(String json, BaseAIDLCallback callback) {
        if (pinCallback != null) {
            // When pinCallback is null, the event is dropped without a log entry, and neither the
            // json nor callback is read.
            LogStaticWrapper.getLog().v("onAddedPinCharacter");
            pinCallback.onAddedPinCharacter();
        }
    }
}
