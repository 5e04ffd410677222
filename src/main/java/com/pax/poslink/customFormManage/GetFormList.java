/*
 * Runs the form-list transaction. It packs the request into a new RenvaNix, calls ProcessTrans and
 * unpacks that RenvaNix's CustomFormResponse into a new response object.
 */
package com.pax.poslink.customFormManage;

import app.bluetooth.RenvaNixHelper;

import android.content.Context;

import com.pax.renvanix.CommSetting;
import com.pax.renvanix.RenvaNix;
import com.pax.renvanix.ProcessTransResult;

public class GetFormList {

    /**
     * Packs the request, runs one transaction through the RenvaNix from RenvaNixHelper, and fills
     * the returned response.
     */
    public static GetFormListResponse getFormList(Context context, GetFormListRequest request, CommSetting commSetting) {
        RenvaNix renvaNix = RenvaNixHelper.createRenvaNix(context, commSetting);
        renvaNix.CustomFormRequest = request.pack();
        ProcessTransResult processTransResult = renvaNix.ProcessTrans();

        GetFormListResponse response = new GetFormListResponse();
        response.setProcessTransResult(processTransResult);
        // The transaction result is attached before unpack, so a response is returned even when
        // CustomFormResponse is null and unpack keeps its default fields.
        response.unpack(renvaNix.CustomFormResponse);

        return response;
    }
}
