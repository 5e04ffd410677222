/*
 * Forwards an added-security-character event to an optional listener after logging it. The
 * incoming json and AIDL callback are never read, and when the listener is null the event is
 * dropped without any log entry.
 */
package com.pax.renvanix.aidl.step;

import com.pax.renvanix.aidl.BaseAIDLCallback;
import com.pax.renvanix.fullIntegration.FullIntegrationBase;
import com.pax.renvanix.util.LogStaticWrapper;

public class AddedSecurityCharStep implements IOneStep {
    public final FullIntegrationBase.BaseEnterSecurityCallback securityCallback;

    public AddedSecurityCharStep(FullIntegrationBase.BaseEnterSecurityCallback securityCallback) {
        this.securityCallback = securityCallback;
    }

    @Override
    public void handle(String json, BaseAIDLCallback callback) {
        if (securityCallback != null) {
            LogStaticWrapper.getLog().v("onAddedSecurityCharacter");
            securityCallback.onAddedSecurityCharacter();
        }
    }
}
