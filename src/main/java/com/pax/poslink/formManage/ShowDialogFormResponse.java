/*
 * Reply to SHOWDIALOGFORM holding the result fields and the LabelSelected value.
 */
package com.pax.poslink.formManage;

import com.pax.renvanix.ManageResponse;
import com.pax.poslink.base.BaseResponse;

public class ShowDialogFormResponse extends BaseResponse<ManageResponse> {
    public String labelSelected;

    public ShowDialogFormResponse() {
        this.labelSelected = "";
    }

    public String getLabelSelected() {
        return this.labelSelected;
    }

    public void unpack(ManageResponse manageResponse) {
        // A null reply leaves labelSelected at its empty default and the result fields unchanged.
        if (null == manageResponse) {
            return;
        }
        resultCode = manageResponse.ResultCode;
        resultTxt = manageResponse.ResultTxt;
        labelSelected = manageResponse.LabelSelected;
    }
}
