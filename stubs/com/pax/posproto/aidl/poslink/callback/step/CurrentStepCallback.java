// Stand-in for the POS terminal SDK's step callback (com.pax.posproto): told when the current step of a transaction
// fails, with the step's code and message.
package com.pax.posproto.aidl.poslink.callback.step;

public interface CurrentStepCallback {
    void onFail(String code, String message);
}
