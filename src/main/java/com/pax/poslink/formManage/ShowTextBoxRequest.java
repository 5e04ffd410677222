/*
 * Holds screen settings for title and text, three buttons with colours and keys, hard-key options,
 * a signature box and save path, barcode data and an input-text prompt. pack copies all
 * twenty-four fields into a new ManageRequest typed SHOWTEXTBOX. Unlike the other requests, every
 * field here, the timeout included, is a String that starts empty, so nothing is converted or
 * defaulted before sending.
 */
package com.pax.poslink.formManage;

import com.pax.renvanix.ManageRequest;
import com.pax.poslink.base.BaseRequest;

public class ShowTextBoxRequest extends BaseRequest<ManageRequest> {
    public String title;
    public String text;
    public String button1;
    public String buttonColor1;
    public String button2;
    public String buttonColor2;
    public String button3;
    public String buttonColor3;
    /**
     * Button keys are kept apart from captions and colours, and each index 1 to 3 maps to the
     * ManageRequest field with the same number.
     */
    public String buttonKey1;
    public String buttonKey2;
    public String buttonKey3;
    /**
     * The hard-key flag and list are plain strings passed on as given; no format is checked.
     */
    public String enableHardKey;
    public String hardKeyList;
    /**
     * The signature box and save path are copied without checking that the path exists.
     */
    public String signatureBox;
    public String sigSavePath;
    /**
     * The timeout is a String here, so an unset value is sent as an empty string, not as the
     * default of 300 used by the other requests.
     */
    public String timeOut;
    public String continuousScreen;
    /**
     * Barcode type and data are sent as given; pack assigns data before type, which has no effect
     * because each goes to its own field.
     */
    public String barcodeType;
    public String barcodeData;
    /**
     * The input-text group mirrors InputTextRequest's fields, with lengths kept as text and no
     * check of minimum against maximum.
     */
    public String inputText;
    public String inputTextTitle;
    public String inputType;
    public String minLength;
    public String maxLength;

    public ShowTextBoxRequest() {
        title = "";
        text = "";
        button1 = "";
        buttonColor1 = "";
        button2 = "";
        buttonColor2 = "";
        button3 = "";
        buttonColor3 = "";
        buttonKey1 = "";
        buttonKey2 = "";
        buttonKey3 = "";
        enableHardKey = "";
        hardKeyList = "";
        signatureBox = "";
        sigSavePath = "";
        timeOut = "";
        continuousScreen = "";
        barcodeType = "";
        barcodeData = "";
        inputText = "";
        inputTextTitle = "";
        inputType = "";
        minLength = "";
        maxLength = "";
    }

    @Override
    public ManageRequest pack() {
        ManageRequest mReq = new ManageRequest();
        // Fields go straight into the new ManageRequest, so each pack reflects the current values
        // and two packs give separate objects.
        mReq.TransType = mReq.ParseTransType("SHOWTEXTBOX");
        mReq.Title = title;
        mReq.Text = text;
        mReq.Button1 = button1;
        mReq.ButtonColor1 = buttonColor1;
        mReq.Button2 = button2;
        mReq.ButtonColor2 = buttonColor2;
        mReq.Button3 = button3;
        mReq.ButtonColor3 = buttonColor3;
        // There is no String.valueOf here: the timeout text is copied as is, so a value such as
        // "abc" reaches ManageRequest unchanged.
        mReq.TimeOut = timeOut;
        mReq.ButtonKey1 = buttonKey1;
        mReq.ButtonKey2 = buttonKey2;
        mReq.ButtonKey3 = buttonKey3;
        mReq.EnableHardKey = enableHardKey;
        mReq.HardKeyList = hardKeyList;
        mReq.SignatureBox = signatureBox;
        mReq.SigSavePath = sigSavePath;
        mReq.ContinuousScreen = continuousScreen;
        mReq.BarcodeData = barcodeData;
        mReq.BarcodeType = barcodeType;
        mReq.InputTextTitle = inputTextTitle;
        mReq.InputText = inputText;
        mReq.InputType = inputType;
        mReq.MINLength = minLength;
        mReq.MAXLength = maxLength;
        return mReq;
    }

    public void setBarcodeData(String barcodeData) {
        this.barcodeData = barcodeData;
    }

    public void setBarcodeType(String barcodeType) {
        this.barcodeType = barcodeType;
    }

    public void setButton1(String button1) {
        this.button1 = button1;
    }

    public void setButton2(String button2) {
        this.button2 = button2;
    }

    public void setButton3(String button3) {
        this.button3 = button3;
    }

    public void setButtonColor1(String buttonColor1) {
        this.buttonColor1 = buttonColor1;
    }

    public void setButtonColor2(String buttonColor2) {
        this.buttonColor2 = buttonColor2;
    }

    public void setButtonColor3(String buttonColor3) {
        this.buttonColor3 = buttonColor3;
    }

    public void setButtonKey1(String buttonKey1) {
        this.buttonKey1 = buttonKey1;
    }

    public void setButtonKey2(String buttonKey2) {
        this.buttonKey2 = buttonKey2;
    }

    public void setButtonKey3(String buttonKey3) {
        this.buttonKey3 = buttonKey3;
    }

    public void setContinuousScreen(String continuousScreen) {
        this.continuousScreen = continuousScreen;
    }

    public void setEnableHardKey(String enableHardKey) {
        this.enableHardKey = enableHardKey;
    }

    public void setHardKeyList(String hardKeyList) {
        this.hardKeyList = hardKeyList;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public void setInputTextTitle(String inputTextTitle) {
        this.inputTextTitle = inputTextTitle;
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

    public void setSigSavePath(String sigSavePath) {
        this.sigSavePath = sigSavePath;
    }

    public void setSignatureBox(String signatureBox) {
        this.signatureBox = signatureBox;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Takes text, unlike setTimeOut in the other requests, which takes an int.
     */
    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
