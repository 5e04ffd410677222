/*
 * Forwards a deleted-security-character event to an optional listener after logging it. The json
 * and AIDL callback are ignored, and when the listener is null the event is dropped silently
 * without a log line.
 */
package com.pax.renvanix.aidl.step;

import com.pax.renvanix.aidl.BaseAIDLCallback;
import com.pax.renvanix.fullIntegration.FullIntegrationBase;
import com.pax.renvanix.util.LogStaticWrapper;

public class DeletedSecurityCharStep implements IOneStep {
    public final FullIntegrationBase.BaseEnterSecurityCallback securityCallback;

    public DeletedSecurityCharStep(FullIntegrationBase.BaseEnterSecurityCallback securityCallback) {
        this.securityCallback = securityCallback;
    }

    @Override
    public void handle(String json, BaseAIDLCallback callback) {
        if (securityCallback != null) {
            LogStaticWrapper.getLog().v("onDeletedSecurityCharacter");
            securityCallback.onDeletedSecurityCharacter();
        }

    }
}
