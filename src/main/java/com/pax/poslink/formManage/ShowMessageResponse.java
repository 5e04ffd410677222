package com.pax.poslink.formManage;

import com.pax.renvanix.ManageResponse;
import com.pax.poslink.base.BaseResponse;

public class ShowMessageResponse extends BaseResponse<ManageResponse> {

    @Override
    public void unpack(ManageResponse manageResponse) {
        if (manageResponse == null) {
            return;
        }
        this.resultCode = manageResponse.ResultCode;
        this.resultTxt = manageResponse.ResultTxt;
    }
}
