/*
 * Request holder whose pack builds a fresh ManageRequest of type DOSIGNATURE from four public
 * fields; DoSignature sends it and unpacks the reply.
 */
package com.pax.poslink.formManage;

import com.pax.renvanix.ManageRequest;
import com.pax.poslink.base.BaseRequest;

public class DoSignatureRequest extends BaseRequest<ManageRequest> {
    public int upload;
    public String hRefNum;
    public String edcType;
    public int timeOut;

    public DoSignatureRequest() {
        this.upload = 0;
        this.hRefNum = "";
        this.edcType = "";
        this.timeOut = 300;
    }

    @Override
    public ManageRequest pack() {
        ManageRequest manageRequest = new ManageRequest();
        manageRequest.TransType = manageRequest.ParseTransType("DOSIGNATURE");
        manageRequest.Upload = this.upload;
        manageRequest.HRefNum = this.hRefNum;
        // Only the EDC type goes through a parse call; the reference number is copied as is.
        manageRequest.EDCType = manageRequest.ParseEDCType(this.edcType);
        // The int timeout is sent as decimal text, so the default 300 becomes "300".
        manageRequest.TimeOut =String.valueOf(this.timeOut);
        return manageRequest;
    }

    public void setEdcType(String edcType) {
        this.edcType = edcType;
    }

    public void setHRefNum(String hRefNum) {
        this.hRefNum = hRefNum;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }
}
