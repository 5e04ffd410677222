/*
 * Collects a title, four label and label-property pairs, a button type and a timeout, and pack
 * copies them into a new ManageRequest typed SHOWDIALOGFORM. Every text field starts empty and the
 * timeout starts at 300, so an unset field is sent as an empty string rather than null. Setters
 * and direct field writes do the same thing because all fields are public.
 */
package com.pax.poslink.formManage;

import com.pax.renvanix.ManageRequest;
import com.pax.poslink.base.BaseRequest;

public class ShowDialogFormRequest extends BaseRequest<ManageRequest> {

    public String title;
    /**
     * Each label pairs with the property field after it; both are passed through unchanged, with
     * no check that a property is set only when its label is.
     */
    public String label1;
    public String label1Property;
    public String label2;
    public String label2Property;
    public String label3;
    public String label3Property;
    public String label4;
    public String label4Property;
    public String buttonType;
    public int timeOut;

    public ShowDialogFormRequest() {
        this.title = "";
        this.label1 = "";
        this.label1Property = "";
        this.label2 = "";
        this.label2Property = "";
        this.label3 = "";
        this.label3Property = "";
        this.label4 = "";
        this.label4Property = "";
        this.buttonType = "";
        this.timeOut = 300;
    }

    @Override
    public ManageRequest pack() {
        ManageRequest managerequest = new ManageRequest();
        // The type code comes from ManageRequest's own parse call on the fixed name, not from any
        // field here.
        managerequest.TransType = managerequest.ParseTransType("SHOWDIALOGFORM");
        managerequest.Title = this.title;
        managerequest.Label1 = this.label1;
        managerequest.Label1Property = this.label1Property;
        managerequest.Label2 = this.label2;
        managerequest.Label2Property = this.label2Property;
        managerequest.Label3 = this.label3;
        managerequest.Label3Property = this.label3Property;
        managerequest.Label4 = this.label4;
        managerequest.Label4Property = this.label4Property;
        managerequest.ButtonType = this.buttonType;
        // The int timeout is turned into text, for example 300 into "300"; it is the only field
        // that is converted.
        managerequest.TimeOut = String.valueOf(this.timeOut);
        return managerequest;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }


    public void setLabel1(String label1) {
        this.label1 = label1;
    }

    public void setLabel1Property(String label1Property) {
        this.label1Property = label1Property;
    }


    public void setLabel2(String label2) {
        this.label2 = label2;
    }

    public void setLabel2Property(String label2Property) {
        this.label2Property = label2Property;
    }

    public void setLabel3(String label3) {
        this.label3 = label3;
    }

    public void setLabel3Property(String label3Property) {
        this.label3Property = label3Property;
    }

    public void setLabel4(String label4) {
        this.label4 = label4;
    }

    public void setLabel4Property(String label4Property) {
        this.label4Property = label4Property;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }


    public void setTitle(String title) {
        this.title = title;
    }
}
