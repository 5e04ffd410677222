package com.pax.poslink.formManage;

import app.bluetooth.RenvaNixHelper;

import android.content.Context;

import com.pax.poslink.CommSetting;
import com.pax.poslink.RenvaNix;
import com.pax.poslink.ProcessTransResult;

public class DoSignature {

    /**
     * Opens a new RenvaNix for every call and runs one DOSIGNATURE exchange. It returns the process
     * result together with the unpacked reply.
     */
    public static DoSignatureResponse doSignature(Context appContext, DoSignatureRequest transRequest, CommSetting commSetting) {
        RenvaNix renvaNix = RenvaNixHelper.createRenvaNix(appContext, commSetting);
        com.pax.poslink.ManageRequest = transRequest.pack();
        ProcessTransResult result = renvaNix.ProcessTrans();
        DoSignatureResponse response = new DoSignatureResponse();
        response.setProcessTransResult(result);
        response.unpack(com.pax.poslink.ManageResponse);
        return response;
    }
}
