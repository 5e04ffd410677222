/*
 * Builds the CustomFormRequest for running a named form, with a timeout and a continuous-screen
 * flag, all carried as strings.
 */
package com.pax.poslink.customFormManage;

import com.pax.renvanix.CustomFormRequest;
import com.pax.poslink.base.BaseRequest;

public class RunFormRequest extends BaseRequest<CustomFormRequest> {
    public String formName = "";
    /**
     * Sent as "300" unless setTimeOut replaces it. It is passed as text, and no unit is set here.
     */
    public String timeOut = "300";
    /**
     * Sent as "0" unless setContinuousScreen replaces it.
     */
    public String continuousScreen = "0";

    @Override
    public CustomFormRequest pack() {
        CustomFormRequest request = new CustomFormRequest();
        request.TransType = "RUN FORM";
        request.FormName = formName;
        // String.valueOf turns a null timeOut into the text "null" and passes any other string
        // through as it is.
        request.TimeOut = String.valueOf(timeOut);
        request.ContinuousScreen = continuousScreen;

        return request;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    public void setContinuousScreen(String continuousScreen) {
        this.continuousScreen = continuousScreen;
    }
}
