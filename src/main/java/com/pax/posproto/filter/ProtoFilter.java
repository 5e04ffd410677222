package com.pax.posproto.filter;

import com.pax.poslink.log.LogUtil;
import com.pax.renvanix.device.ProtocolType;

/**
 * Masks a message before it is logged: the uploaded file data of a JSON request. Frames of the
 * old protocol are masked on their hex log line (LogUtil.filterLog).
 */
public class ProtoFilter {

    public static String filter(String message, int direction, ProtocolType protocolType) {
        if (protocolType == ProtocolType.PROTOCOL_TYPE_PJ && direction == 0) {
            return LogUtil.filterJson(message);
        }
        return message;
    }
}
