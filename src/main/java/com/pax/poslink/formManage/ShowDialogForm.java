package com.pax.poslink.formManage;

import app.bluetooth.RenvaNixHelper;

import android.content.Context;

import com.pax.poslink.CommSetting;
import com.pax.poslink.RenvaNix;
import com.pax.poslink.ProcessTransResult;

public class ShowDialogForm {
    /**
     * Opens a new RenvaNix per call and sends one SHOWDIALOGFORM request. The result is set before
     * unpack, which skips a missing reply.
     */
    public static ShowDialogFormResponse showDialogForm(Context appContext, ShowDialogFormRequest transRequest, CommSetting commSetting) {
        RenvaNix renvaNix = RenvaNixHelper.createRenvaNix(appContext, commSetting);
        com.pax.poslink.ManageRequest = transRequest.pack();
        ProcessTransResult result = renvaNix.ProcessTrans();
        ShowDialogFormResponse response = new ShowDialogFormResponse();
        response.setProcessTransResult(result);
        response.unpack(com.pax.poslink.ManageResponse);
        return response;
    }
}
