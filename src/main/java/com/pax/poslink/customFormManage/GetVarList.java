/*
 * Runs the variable-list query. It packs the request into a new RenvaNix, calls ProcessTrans and
 * unpacks the CustomFormResponse into a new GetVarListResponse.
 */
package com.pax.poslink.customFormManage;

import app.bluetooth.RenvaNixHelper;

import android.content.Context;

import com.pax.renvanix.CommSetting;
import com.pax.renvanix.RenvaNix;
import com.pax.renvanix.ProcessTransResult;

public class GetVarList {

    /**
     * Packs the request, runs one transaction through the RenvaNix from RenvaNixHelper, and fills
     * the returned response.
     */
    public static GetVarListResponse getVarList(Context context, GetVarListRequest request, CommSetting commSetting) {
        RenvaNix renvaNix = RenvaNixHelper.createRenvaNix(context, commSetting);
        renvaNix.CustomFormRequest = request.pack();
        ProcessTransResult processTransResult = renvaNix.ProcessTrans();

        GetVarListResponse response = new GetVarListResponse();
        response.setProcessTransResult(processTransResult);
        // Called after setProcessTransResult, so the transaction result is kept even when unpack
        // returns early on a null response.
        response.unpack(renvaNix.CustomFormResponse);

        return response;
    }
}
