/*
 * Reply to SHOWTEXTBOX holding the result fields plus the sign status, button number, signature
 * file name and text, each starting empty.
 */
package com.pax.poslink.formManage;

import com.pax.renvanix.ManageResponse;
import com.pax.poslink.base.BaseResponse;

public class ShowTextBoxResponse extends BaseResponse<ManageResponse> {
    public String signStatus = "";

    public String buttonNum = "";

    public String sigFileName = "";

    public String text = "";


    public ShowTextBoxResponse() {

    }

    public String getButtonNum() {
        return this.buttonNum;
    }

    public String getSigFileName() {
        return this.sigFileName;
    }

    public String getSignStatus() {
        return this.signStatus;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public void unpack(ManageResponse manageResponse) {
        // A null reply leaves all four fields empty and the result fields unchanged. Otherwise
        // each field is overwritten, so a null field in the reply replaces the empty default with
        // null.
        if (null == manageResponse) {
            return;
        } else {
            this.resultCode = manageResponse.ResultCode;
            this.resultTxt = manageResponse.ResultTxt;

            this.signStatus = manageResponse.SignStatus;
            this.buttonNum = manageResponse.ButtonNum;
            this.sigFileName = manageResponse.SigFileName;
            this.text = manageResponse.Text;
        }
    }
}
