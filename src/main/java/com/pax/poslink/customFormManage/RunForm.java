package com.pax.poslink.customFormManage;

import app.bluetooth.RenvaNixHelper;

import android.content.Context;

import com.pax.poslink.CommSetting;
import com.pax.poslink.RenvaNix;
import com.pax.poslink.ProcessTransResult;

public class RunForm {

    /**
     * Packs the request, runs one transaction through the RenvaNix from RenvaNixHelper, and fills
     * the returned response.
     */
    public static RunFormResponse runForm(Context context, RunFormRequest request, CommSetting commSetting) {
        RenvaNix renvaNix = RenvaNixHelper.createRenvaNix(context, commSetting);
        com.pax.poslink.CustomFormRequest = request.pack();
        ProcessTransResult processTransResult = renvaNix.ProcessTrans();

        RunFormResponse response = new RunFormResponse();
        // Set before unpack, so the result is kept even when the response is null.
        response.setProcessTransResult(processTransResult);
        response.unpack(com.pax.poslink.CustomFormResponse);

        return response;
    }
}
