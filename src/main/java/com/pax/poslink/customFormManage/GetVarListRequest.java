/*
 * Builds the CustomFormRequest for the variable-list query, with the transaction type fixed and
 * the variable names from this object.
 */
package com.pax.poslink.customFormManage;

import com.pax.renvanix.CustomFormRequest;
import com.pax.poslink.base.BaseRequest;

/**
 * 获取变量列表
 */
public class GetVarListRequest extends BaseRequest<CustomFormRequest> {
    /**
     * Sent as an empty string unless setVarNameList replaces it.
     */
    public String varNameList = "";

    @Override
    public CustomFormRequest pack() {
        CustomFormRequest request = new CustomFormRequest();
        request.TransType = "GET VAR LIST";
        request.VarNameList = varNameList;

        return request;
    }

    /**
     * 设置变量列表
     *
     * @param varNameList 变量列表
     */
    public void setVarNameList(String varNameList) {
        this.varNameList = varNameList;
    }
}
