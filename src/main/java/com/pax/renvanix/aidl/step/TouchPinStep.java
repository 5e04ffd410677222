package com.pax.renvanix.aidl.step;

import com.pax.renvanix.aidl.BaseAIDLCallback;
import com.pax.renvanix.util.LogStaticWrapper;

public class TouchPinStep implements IOneStep {

    public final TouchPinCallback touchCallback;

    public TouchPinStep(TouchPinCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    @Override
    public void handle(String json, BaseAIDLCallback callback) {
        // When touchCallback is null, the touch is dropped; this step reads nothing from the
        // payload or callback.
        if (touchCallback != null) {
            LogStaticWrapper.getLog().v("onTouchPin");
            touchCallback.onTouched();
        }
    }

    public interface TouchPinCallback {
        void onTouched();
    }
}
