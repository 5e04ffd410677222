package com.pax.poslink.formManage;

import app.bluetooth.RenvaNixHelper;

import android.content.Context;

import com.pax.renvanix.CommSetting;
import com.pax.renvanix.RenvaNix;
import com.pax.renvanix.ProcessTransResult;

public class ShowDialogForm {
    /**
     * Opens a new RenvaNix per call and sends one SHOWDIALOGFORM request. The result is set before
     * unpack, which skips a missing reply.
     */
    public static ShowDialogFormResponse showDialogForm(Context appContext, ShowDialogFormRequest transRequest, CommSetting commSetting) {
        RenvaNix renvaNix = RenvaNixHelper.createRenvaNix(appContext, commSetting);
        renvaNix.ManageRequest = transRequest.pack();
        ProcessTransResult result = renvaNix.ProcessTrans();
        ShowDialogFormResponse response = new ShowDialogFormResponse();
        response.setProcessTransResult(result);
        response.unpack(renvaNix.ManageResponse);
        return response;
    }
}
