package com.pax.posproto.utils;

import com.pax.posmodel.internal.BaseRenvaNixCommon;

public class ProtoCommUtils {

    /**
     * True for a packet that more packets of the same request follow (STX '1' ...).
     */
    public static boolean isMultiRequestPackets(String packet) {
        return packet != null && packet.length() > 1 && packet.charAt(0) == BaseRenvaNixCommon.CH_STX
                && packet.charAt(1) == '1';
    }
}
