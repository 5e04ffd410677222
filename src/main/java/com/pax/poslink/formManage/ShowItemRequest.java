/*
 * Packs title, top-down, tax, total and item-data strings into a new ManageRequest typed SHOWITEM,
 * copying each one unchanged.
 */
package com.pax.poslink.formManage;

import com.pax.renvanix.ManageRequest;
import com.pax.poslink.base.BaseRequest;

public class ShowItemRequest extends BaseRequest<ManageRequest> {
    public String title;
    public String topDown;
    public String taxLine;
    public String totalLine;
    /**
     * There is no timeout field here, so pack never sets TimeOut and the ManageRequest keeps the
     * value its own constructor gives.
     */
    public String itemData;

    public ShowItemRequest() {
        this.title = "";
        this.topDown = "";
        this.taxLine = "";
        this.totalLine = "";
        // All five fields start empty, so pack never copies null unless a setter or a direct write
        // stores one.
        this.itemData = "";
    }

    @Override
    public ManageRequest pack() {
        ManageRequest mReq = new ManageRequest();
        mReq.TransType = mReq.ParseTransType("SHOWITEM");
        mReq.Title = this.title;
        mReq.TopDown = this.topDown;
        mReq.TaxLine = this.taxLine;
        mReq.TotalLine = this.totalLine;
        mReq.ItemData = this.itemData;
        return mReq;
    }

    public void setItemData(String itemData) {
        this.itemData = itemData;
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
