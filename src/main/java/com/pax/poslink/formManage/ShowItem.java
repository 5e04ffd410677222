package com.pax.poslink.formManage;

import app.bluetooth.RenvaNixHelper;

import android.content.Context;

import com.pax.poslink.CommSetting;
import com.pax.poslink.RenvaNix;
import com.pax.poslink.ProcessTransResult;

public class ShowItem {
    /**
     * Opens a new RenvaNix per call and sends one SHOWITEM request. The process result is attached
     * before the reply is unpacked.
     */
    public static ShowItemResponse showItem(Context appContext, ShowItemRequest transRequest, CommSetting commSetting) {
        RenvaNix renvaNix = RenvaNixHelper.createRenvaNix(appContext, commSetting);
        com.pax.poslink.ManageRequest = transRequest.pack();
        ProcessTransResult result = renvaNix.ProcessTrans();
        ShowItemResponse response = new ShowItemResponse();
        response.setProcessTransResult(result);
        response.unpack(com.pax.poslink.ManageResponse);
        return response;
    }
}
