package com.pax.poslink.formManage;

import app.bluetooth.RenvaNixHelper;

import android.content.Context;

import com.pax.renvanix.CommSetting;
import com.pax.renvanix.RenvaNix;
import com.pax.renvanix.ProcessTransResult;

public class ShowDialog {
    /**
     * Opens a new RenvaNix per call and sends one SHOWDIALOG request. The chosen button is read
     * from buttonNum in the unpacked reply.
     */
    public static ShowDialogResponse showDialog(Context appContext, ShowDialogRequest transRequest, CommSetting commSetting) {
        RenvaNix renvaNix = RenvaNixHelper.createRenvaNix(appContext, commSetting);
        renvaNix.ManageRequest = transRequest.pack();
        ProcessTransResult result = renvaNix.ProcessTrans();
        ShowDialogResponse response = new ShowDialogResponse();
        response.setProcessTransResult(result);
        response.unpack(renvaNix.ManageResponse);
        return response;
    }
}
