/*
 * Sends a variable list to the device. It packs the request into a new RenvaNix, calls
 * ProcessTrans and unpacks the CustomFormResponse into a new SetVarListResponse.
 */
package com.pax.poslink.customFormManage;

import app.bluetooth.RenvaNixHelper;

import android.content.Context;

import com.pax.renvanix.CommSetting;
import com.pax.renvanix.RenvaNix;
import com.pax.renvanix.ProcessTransResult;

/**
 * 设置变量列表
 */
public class SetVarList {
    /**
     * 设置变量列表
     *
     * @param context    上下文
     * @param request    设置变量列表请求
     * @param commSetting 通讯设置
     * @return SetVarListResponse
     */
    public static SetVarListResponse setVarList(Context context, SetVarListRequest request, CommSetting commSetting) {
        RenvaNix renvaNix = RenvaNixHelper.createRenvaNix(context, commSetting);
        renvaNix.CustomFormRequest = request.pack();
        ProcessTransResult processTransResult = renvaNix.ProcessTrans();

        SetVarListResponse response = new SetVarListResponse();
        response.setProcessTransResult(processTransResult);
        // The response keeps the transaction result even if unpack finds no CustomFormResponse and
        // leaves its fields unchanged.
        response.unpack(renvaNix.CustomFormResponse);

        return response;
    }
}
