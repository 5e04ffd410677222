/*
 * Copies result code, result text and the run-form result out of a CustomFormResponse.
 */
package com.pax.poslink.customFormManage;

import com.pax.renvanix.CustomFormResponse;
import com.pax.poslink.base.BaseResponse;

public class RunFormResponse extends BaseResponse<CustomFormResponse> {
    /**
     * Starts as null, unlike the other response fields here, which start as "", and stays null
     * when unpack gets a null response.
     */
    public String runFormResult;

    /**
     * Get run form result.
     * @return the result of running the form
     */
    public String getRunFormResult() {
        return runFormResult;
    }

    @Override
    public void unpack(CustomFormResponse response) {
        if (response == null) {
            return;
        }

        this.resultCode = response.ResultCode;
        this.resultTxt = response.ResultTxt;
        this.runFormResult = response.RunFormResult;


    }
}
