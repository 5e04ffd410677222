/*
 * Copies the result code and text of a custom-form reply into this response; a null reply leaves
 * the empty defaults in place.
 */
package com.pax.poslink.customFormManage;

import com.pax.renvanix.CustomFormResponse;
import com.pax.poslink.base.BaseResponse;

public class SetVarListResponse extends BaseResponse<CustomFormResponse> {

    @Override
    public void unpack(CustomFormResponse response) {
        if (response == null) {
            return;
        }
        this.resultCode = response.ResultCode;
        this.resultTxt = response.ResultTxt;
    }
}
