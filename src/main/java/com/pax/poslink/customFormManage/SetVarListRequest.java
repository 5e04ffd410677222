/*
 * Builds the CustomFormRequest that sets variables, with the transaction type fixed and the list
 * text from this object.
 */
package com.pax.poslink.customFormManage;

import com.pax.renvanix.CustomFormRequest;
import com.pax.poslink.base.BaseRequest;

/**
 * 设置变量列表
 */
public class SetVarListRequest extends BaseRequest<CustomFormRequest> {
    /**
     * Sent as an empty string unless setVarList replaces it.
     */
    public String varList = "";

    @Override
    public CustomFormRequest pack() {
        CustomFormRequest request = new CustomFormRequest();
        request.TransType = "SET VAR LIST";
        request.VarList = varList;

        return request;
    }

    /**
     * 设置变量列表
     *
     * @param varList 变量列表
     */
    public void setVarList(String varList) {
        this.varList = varList;
    }
}
