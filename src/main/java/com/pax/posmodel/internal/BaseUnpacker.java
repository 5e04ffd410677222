package com.pax.posmodel.internal;

import com.pax.poslink.base.BaseResponse;
import com.pax.renvanix.device.ProtocolType;

/**
 * Turns a reply of the protocol set by setProtoType into a response object.
 */
public abstract class BaseUnpacker {
    protected ProtocolType protoType = ProtocolType.PROTOCOL_TYPE_OLD;

    public void setProtoType(ProtocolType protoType) {
        this.protoType = protoType;
    }

    public abstract BaseResponse unpack(String content);
}
