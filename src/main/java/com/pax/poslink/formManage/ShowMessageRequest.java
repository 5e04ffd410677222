/*
 * Packs two display messages, a title, top-down, tax and total lines, and an image name and
 * description into a new ManageRequest typed SHOWMESSAGE.
 */
package com.pax.poslink.formManage;

import com.pax.renvanix.ManageRequest;
import com.pax.poslink.base.BaseRequest;

public class ShowMessageRequest extends BaseRequest<ManageRequest> {

    public String displayMessage;
    public String title;
    public String displayMessage2;
    public String topDown;
    public String taxLine;
    public String totalLine;
    public String imageName;
    /**
     * Like ShowItemRequest this class has no timeout, so TimeOut is left at the ManageRequest
     * default.
     */
    public String imageDescription;

    public ShowMessageRequest() {
        this.displayMessage = "";
        this.title = "";
        this.displayMessage2 = "";
        this.topDown = "";
        this.taxLine = "";
        this.totalLine = "";
        this.imageName = "";
        // Every field starts empty, so an unset image name is sent as an empty string, not null.
        this.imageDescription = "";
    }

    @Override
    public ManageRequest pack() {
        ManageRequest mReq = new ManageRequest();
        // The two message fields map one to one onto DisplayMessage and DisplayMessage2; nothing
        // joins or splits them.
        mReq.TransType = mReq.ParseTransType("SHOWMESSAGE");
        mReq.DisplayMessage = this.displayMessage;
        mReq.Title = this.title;
        mReq.DisplayMessage2 = this.displayMessage2;

        mReq.TopDown = this.topDown;
        mReq.TaxLine = this.taxLine;
        mReq.TotalLine = this.totalLine;
        // The image name and description are copied as text only; no image data is loaded or
        // checked here.
        mReq.ImageName = this.imageName;
        mReq.ImageDescription = this.imageDescription;
        return mReq;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setDisplayMessage2(String displayMessage2) {
        this.displayMessage2 = displayMessage2;
    }

    public void setImageDescription(String imageDescription) {
        this.imageDescription = imageDescription;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setTaxLine(String taxLine) {
        this.taxLine = taxLine;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopDown(String topDown) {
        this.topDown = topDown;
    }

    public void setTotalLine(String totalLine) {
        this.totalLine = totalLine;
    }
}
