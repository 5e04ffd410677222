/*
 * Holds the reply to an INPUTTEXT request: the result code, the result text and the returned text.
 */
package com.pax.poslink.formManage;

import com.pax.renvanix.ManageResponse;
import com.pax.poslink.base.BaseResponse;

public class InputTextResponse extends BaseResponse<ManageResponse> {
    public String text;

    public InputTextResponse() {
    }

    public String getText() {
        return this.text;
    }
    public void unpack(ManageResponse manageResponse) {
        // With no reply nothing is copied, and text has no initial value, so it stays null instead
        // of empty.
        if (null == manageResponse) {
            return;
        } else {
            this.resultCode = manageResponse.ResultCode;
            this.resultTxt = manageResponse.ResultTxt;
            this.text = manageResponse.Text;
        }
    }
}
