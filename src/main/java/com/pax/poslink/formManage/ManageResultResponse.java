package com.pax.poslink.formManage;

import com.pax.renvanix.ManageResponse;
import com.pax.poslink.base.BaseResponse;

/**
 * A form response that takes only the result code and text of its manage reply; a null reply leaves
 * them as they were.
 */
public abstract class ManageResultResponse extends BaseResponse<ManageResponse> {

    @Override
    public void unpack(ManageResponse manageResponse) {
        if (manageResponse == null) {
            return;
        }
        this.resultCode = manageResponse.ResultCode;
        this.resultTxt = manageResponse.ResultTxt;
    }
}
