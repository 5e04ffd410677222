package com.pax.poslink.formManage;

import app.bluetooth.RenvaNixHelper;

import android.content.Context;

import com.pax.poslink.CommSetting;
import com.pax.poslink.RenvaNix;
import com.pax.poslink.ProcessTransResult;

public class ShowTextBox {
    /**
     * Opens a new RenvaNix per call and sends one SHOWTEXTBOX request. With no reply, the response
     * keeps only the process result and its empty fields.
     */
    public static ShowTextBoxResponse showTextBox(Context appContext, ShowTextBoxRequest transRequest, CommSetting commSetting) {
        RenvaNix renvaNix = RenvaNixHelper.createRenvaNix(appContext, commSetting);
        com.pax.poslink.ManageRequest = transRequest.pack();
        ProcessTransResult result = renvaNix.ProcessTrans();
        ShowTextBoxResponse response = new ShowTextBoxResponse();
        response.setProcessTransResult(result);
        response.unpack(com.pax.poslink.ManageResponse);
        return response;
    }
}
