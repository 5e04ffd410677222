package com.pax.poslink.formManage;

import app.bluetooth.RenvaNixHelper;

import android.content.Context;

import com.pax.poslink.CommSetting;
import com.pax.poslink.RenvaNix;
import com.pax.poslink.ProcessTransResult;

public class InputText {

    /**
     * Opens a new RenvaNix per call and sends one INPUTTEXT request. The process result is attached
     * before unpack, so it stays set even when no reply arrives.
     */
    public static InputTextResponse inputText(Context appContext, InputTextRequest transRequest, CommSetting commSetting) {
        RenvaNix renvaNix = RenvaNixHelper.createRenvaNix(appContext, commSetting);
        com.pax.poslink.ManageRequest = transRequest.pack();
        ProcessTransResult result = renvaNix.ProcessTrans();
        InputTextResponse response = new InputTextResponse();
        response.setProcessTransResult(result);
        response.unpack(com.pax.poslink.ManageResponse);
        return response;
    }
}
