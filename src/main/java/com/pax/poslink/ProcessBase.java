package com.pax.poslink;

import com.pax.renvanix.ProcessTransResult;
import com.pax.renvanix.device.ProtocolType;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One exchange of request frames with a terminal over one link. requestsList holds the frames to
 * send in order; after process() response holds the last reply's body ("CMD FS version FS ...")
 * and the raw replies are kept in order.
 */
public abstract class ProcessBase {
    // bytes of a file carried by one PJ upload request
    public static final int PJ_DATA_SIZE = 4096;
    public static final String RESULT_OK = "000000";

    public ProcessTransResult transResult = new ProcessTransResult();
    public final ArrayList<String> requestsList = new ArrayList<>();
    public final ArrayList<String> responses = new ArrayList<>();
    public String response = "";
    public ProtocolType protocolType = ProtocolType.PROTOCOL_TYPE_OLD;
    public volatile int cancelFlag = 0;

    /**
     * A fresh result, ERROR until the exchange ends well.
     */
    public void initTran() {
        this.transResult = new ProcessTransResult();
        this.response = "";
        this.cancelFlag = 0;
    }

    public void clearResponses() {
        responses.clear();
    }

    public void addResponse(String received) {
        responses.add(received);
    }

    /**
     * The remaining requests are skipped once a reply carries a result code other than
     * "000000" (field 2 of an old-protocol body, "ResultCode" of a JSON one).
     */
    public boolean checkNeedAbort(String response) {
        if (response == null || response.isEmpty()) {
            return false;
        }
        String code;
        if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
            int i = response.indexOf("\"ResultCode\"");
            if (i < 0) {
                return false;
            }
            int start = response.indexOf('"', response.indexOf(':', i) + 1);
            int end = start < 0 ? -1 : response.indexOf('"', start + 1);
            code = end < 0 ? "" : response.substring(start + 1, end);
        } else {
            String[] fields = response.split("\u001C", -1);
            code = fields.length > 2 ? fields[2] : "";
        }
        return !code.isEmpty() && !RESULT_OK.equals(code);
    }

    public abstract ProcessTransResult process() throws Exception;

    public void CancelTrans() {
        cancelFlag = 1;
    }

    public abstract void close() throws IOException;
}
