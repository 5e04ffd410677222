/*
 * Copies result code, result text and form list out of a CustomFormResponse into this response.
 */
package com.pax.poslink.customFormManage;

import com.pax.renvanix.CustomFormResponse;
import com.pax.poslink.base.BaseResponse;

public class GetFormListResponse extends BaseResponse<CustomFormResponse> {
    public String formList = "";

    public String getFormList() {
        return formList;
    }

    @Override
    public void unpack(CustomFormResponse response) {
        // With a null response, every field keeps its default, and formList stays "".
        if (response == null) {
            return;
        }

        this.resultCode = response.ResultCode;
        this.resultTxt = response.ResultTxt;
        this.formList = response.FormList;
    }
}
