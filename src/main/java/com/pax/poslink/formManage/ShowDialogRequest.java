/*
 * Packs a title, four button captions and a timeout into a new ManageRequest typed SHOWDIALOG;
 * ShowDialog then reads the answer through ShowDialogResponse.
 */
package com.pax.poslink.formManage;

import com.pax.renvanix.ManageRequest;
import com.pax.poslink.base.BaseRequest;

public class ShowDialogRequest extends BaseRequest<ManageRequest> {
    public String title;
    /**
     * Button captions default to empty and are copied unchanged; this class does not drop empty
     * ones.
     */
    public String button1;
    public String button2;
    public String button3;
    public String button4;
    public int timeOut;


    public ShowDialogRequest() {
        this.title = "";
        this.button1 = "";
        this.button2 = "";
        this.button3 = "";
        this.button4 = "";
        this.timeOut = 300;
    }

    @Override
    public ManageRequest pack() {
        ManageRequest mReq = new ManageRequest();
        mReq.TransType = mReq.ParseTransType("SHOWDIALOG");
        mReq.Title = this.title;
        mReq.Button1 = this.button1;
        mReq.Button2 = this.button2;
        mReq.Button3 = this.button3;
        mReq.Button4 = this.button4;
        // The timeout is sent as text, so the default 300 becomes "300".
        mReq.TimeOut = String.valueOf(this.timeOut);
        return mReq;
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

    public void setButton4(String button4) {
        this.button4 = button4;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
