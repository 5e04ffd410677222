package com.pax.poslink.formManage;

import app.bluetooth.RenvaNixHelper;

import android.content.Context;

import com.pax.renvanix.CommSetting;
import com.pax.renvanix.RenvaNix;
import com.pax.renvanix.ProcessTransResult;

public class ShowItem {
    /**
     * Opens a new RenvaNix per call and sends one SHOWITEM request. The process result is attached
     * before the reply is unpacked.
     */
    public static ShowItemResponse showItem(Context appContext, ShowItemRequest transRequest, CommSetting commSetting) {
        RenvaNix renvaNix = RenvaNixHelper.createRenvaNix(appContext, commSetting);
        renvaNix.ManageRequest = transRequest.pack();
        ProcessTransResult result = renvaNix.ProcessTrans();
        ShowItemResponse response = new ShowItemResponse();
        response.setProcessTransResult(result);
        response.unpack(renvaNix.ManageResponse);
        return response;
    }
}
