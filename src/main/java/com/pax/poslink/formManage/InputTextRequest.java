/*
 * Holds the prompt settings for an INPUTTEXT request and copies them into a new ManageRequest on
 * each pack call, so later field changes affect only later packs.
 */
package com.pax.poslink.formManage;

import com.pax.renvanix.ManageRequest;
import com.pax.poslink.base.BaseRequest;

public class InputTextRequest extends BaseRequest<ManageRequest> {
    public String title;
    public String inputType;
    /**
     * Lengths are kept as text and copied unchanged; nothing here checks that they are numbers or
     * that the minimum is below the maximum.
     */
    public String minLength;
    public String maxLength;
    public String defaultValue;
    public int timeOut;

    public InputTextRequest() {
        this.title = "";
        this.inputType = "";
        this.minLength = "";
        this.maxLength = "";
        this.defaultValue = "";
        // The timeout defaults to 300 and is the only numeric field.
        this.timeOut = 300;
    }

    @Override
    public ManageRequest pack() {
        ManageRequest manageRequest = new ManageRequest();
        manageRequest.TransType = manageRequest.ParseTransType("INPUTTEXT");
        manageRequest.Title = this.title;
        manageRequest.InputType = this.inputType;
        manageRequest.MINLength = this.minLength;
        manageRequest.MAXLength = this.maxLength;
        manageRequest.DefaultValue = this.defaultValue;
        // String.valueOf turns an int such as 300 into "300", and a negative value such as -5 is
        // sent as "-5" with no check.
        manageRequest.TimeOut = String.valueOf(this.timeOut);
        return manageRequest;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public void setMinLength(String minLength) {
        this.minLength = minLength;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
