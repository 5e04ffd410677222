/*
 * Relays a processing update by unpacking the payload into a code and a message, logging both and
 * passing them to the app callback's onProcessing.
 */
package com.pax.renvanix.aidl.step;

import com.pax.renvanix.aidl.util.ResponseUnpacker;
import com.pax.renvanix.fullIntegration.InputAccount;
import com.pax.renvanix.util.LogStaticWrapper;

public class ProcessingStep implements IOneStep<InputAccount.InputAccountCallback> {

    public final InputAccount.ProcessingMessageUpdateCallback messageCallback;

    public ProcessingStep(InputAccount.ProcessingMessageUpdateCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

    @Override
    public void handle(String json, InputAccount.InputAccountCallback callback) {
        // Slot 0 holds the code and slot 1 the message, the same layout that Const.onEventFail
        // reads.
        String[] model = ResponseUnpacker.unpackValueJson(json);
        String paxCode = model[0];
        String paxMessage = model[1];
        LogStaticWrapper.getLog().v("onProcessing: code:" + paxCode + ", msg:" + paxMessage);
        callback.onProcessing(paxCode, paxMessage);
    }
}
