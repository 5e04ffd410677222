/*
 * Copies result code, result text and the variable list out of a CustomFormResponse.
 */
package com.pax.poslink.customFormManage;

import com.pax.renvanix.CustomFormResponse;
import com.pax.poslink.base.BaseResponse;

/**
 * 获取变量列表响应
 */
public class GetVarListResponse extends BaseResponse<CustomFormResponse> {

    public String varList = "";

    /**
     * 获取变量列表
     *
     * @return 变量列表
     */
    public String getVarList() {
        return varList;
    }

    @Override
    public void unpack(CustomFormResponse response) {
        // A null response leaves resultCode and resultTxt as inherited, and varList as "".
        if (response == null) {
            return;
        }

        this.resultCode = response.ResultCode;
        this.resultTxt = response.ResultTxt;
        this.varList = response.VarList;
    }
}
