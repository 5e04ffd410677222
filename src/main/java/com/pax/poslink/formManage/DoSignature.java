package com.pax.poslink.formManage;

import app.bluetooth.RenvaNixHelper;

import android.content.Context;

import com.pax.renvanix.CommSetting;
import com.pax.renvanix.RenvaNix;
import com.pax.renvanix.ProcessTransResult;

public class DoSignature {

    /**
     * Opens a new RenvaNix for every call and runs one DOSIGNATURE exchange. It returns the process
     * result together with the unpacked reply.
     */
    public static DoSignatureResponse doSignature(Context appContext, DoSignatureRequest transRequest, CommSetting commSetting) {
        RenvaNix renvaNix = RenvaNixHelper.createRenvaNix(appContext, commSetting);
        renvaNix.ManageRequest = transRequest.pack();
        ProcessTransResult result = renvaNix.ProcessTrans();
        DoSignatureResponse response = new DoSignatureResponse();
        response.setProcessTransResult(result);
        response.unpack(renvaNix.ManageResponse);
        return response;
    }
}
