package com.pax.poslink.formManage;

import app.bluetooth.RenvaNixHelper;

import android.content.Context;

import com.pax.poslink.CommSetting;
import com.pax.poslink.RenvaNix;
import com.pax.poslink.ProcessTransResult;

public class ShowDialog {
    /**
     * Opens a new RenvaNix per call and sends one SHOWDIALOG request. The chosen button is read
     * from buttonNum in the unpacked reply.
     */
    public static ShowDialogResponse showDialog(Context appContext, ShowDialogRequest transRequest, CommSetting commSetting) {
        RenvaNix renvaNix = RenvaNixHelper.createRenvaNix(appContext, commSetting);
        com.pax.poslink.ManageRequest = transRequest.pack();
        ProcessTransResult result = renvaNix.ProcessTrans();
        ShowDialogResponse response = new ShowDialogResponse();
        response.setProcessTransResult(result);
        response.unpack(com.pax.poslink.ManageResponse);
        return response;
    }
}
