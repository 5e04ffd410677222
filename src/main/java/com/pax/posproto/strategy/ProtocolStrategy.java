package com.pax.posproto.strategy;

import com.pax.posmodel.internal.BaseRenvaNixCommon;
import com.pax.renvanix.device.ProtocolType;

import org.json.JSONObject;

/**
 * Message rules of a protocol. A JSON reply reports progress as {"progress": {"status": n, ...}};
 * an old-protocol frame carries none. Link control uses ACK, NAK and EOT (cancel).
 */
public class ProtocolStrategy {
    public final ProtocolType protocolType;

    public ProtocolStrategy(ProtocolType protocolType) {
        this.protocolType = protocolType;
    }

    /**
     * The packet i of n as sent; null rejects the request.
     */
    public String preProcessCmd(int index, String cmd, int count) {
        return cmd == null || cmd.isEmpty() ? null : cmd;
    }

    /**
     * The progress part of a reply, "" when it has none.
     */
    public String getProgress(String reply) {
        if (protocolType != ProtocolType.PROTOCOL_TYPE_PJ || reply == null) {
            return "";
        }
        int start = reply.indexOf('{');
        if (start < 0) {
            return "";
        }
        try {
            JSONObject progress = new JSONObject(reply.substring(start)).optJSONObject("progress");
            return progress == null ? "" : progress.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The status of a progress part, "" when it has none.
     */
    public String getReportStatus(String progress) {
        try {
            return new JSONObject(progress).optString("status", "");
        } catch (Exception e) {
            return "";
        }
    }

    public String packCancelCmd() {
        return BaseRenvaNixCommon.S_EOT;
    }

    public String getACK() {
        return BaseRenvaNixCommon.S_ACK;
    }

    public String getNAK() {
        return BaseRenvaNixCommon.S_NAK;
    }
}
