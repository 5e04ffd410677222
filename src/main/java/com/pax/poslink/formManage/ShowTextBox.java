package com.pax.poslink.formManage;

import app.bluetooth.RenvaNixHelper;

import android.content.Context;

import com.pax.renvanix.CommSetting;
import com.pax.renvanix.RenvaNix;
import com.pax.renvanix.ProcessTransResult;

public class ShowTextBox {
    /**
     * Opens a new RenvaNix per call and sends one SHOWTEXTBOX request. With no reply, the response
     * keeps only the process result and its empty fields.
     */
    public static ShowTextBoxResponse showTextBox(Context appContext, ShowTextBoxRequest transRequest, CommSetting commSetting) {
        RenvaNix renvaNix = RenvaNixHelper.createRenvaNix(appContext, commSetting);
        renvaNix.ManageRequest = transRequest.pack();
        ProcessTransResult result = renvaNix.ProcessTrans();
        ShowTextBoxResponse response = new ShowTextBoxResponse();
        response.setProcessTransResult(result);
        response.unpack(renvaNix.ManageResponse);
        return response;
    }
}
