package com.pax.posproto.entity;

/**
 * Outcome of a protocol exchange: errCode 0 on success, the reason, and the last reply body.
 */
public class ProtoResult {
    public int errCode;
    public String errMsg = "";
    public String body = "";
}
