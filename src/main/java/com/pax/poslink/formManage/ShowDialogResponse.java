/*
 * Reply to SHOWDIALOG carrying the result code, the result text and the button number as text.
 */
package com.pax.poslink.formManage;

import com.pax.renvanix.ManageResponse;
import com.pax.poslink.base.BaseResponse;

public class ShowDialogResponse extends BaseResponse<ManageResponse> {
    public String buttonNum;

    public ShowDialogResponse() {
        this.buttonNum = "";
    }

    public String getButtonNum() {
        return this.buttonNum;
    }

    public void unpack(ManageResponse manageResponse) {
         // With no reply, buttonNum stays the empty string set by the constructor.
         if (null == manageResponse) {
            return;
        } else {
            this.resultCode = manageResponse.ResultCode;
            this.resultTxt = manageResponse.ResultTxt;
            this.buttonNum = manageResponse.ButtonNum;
        }
    }
}
