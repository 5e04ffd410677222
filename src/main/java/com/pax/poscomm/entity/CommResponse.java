package com.pax.poscomm.entity;

import java.nio.charset.StandardCharsets;

/**
 * Data read from a link, as bytes and as text, and how long a read may wait (ms).
 */
public class CommResponse {
    private final String type;
    private byte[] recvBuffer = new byte[0];
    private String recvString = "";
    private int timeout;

    public CommResponse(String type) {
        this.type = type;
    }

    public static CommResponse createResponse(String type) {
        return new CommResponse(type);
    }

    public String getType() {
        return type;
    }

    /**
     * The bytes, and their text read as UTF-8.
     */
    public void setReadByBuffer(byte[] buffer) {
        this.recvBuffer = buffer;
        this.recvString = new String(buffer, StandardCharsets.UTF_8);
    }

    public byte[] getRecvBuffer() {
        return recvBuffer;
    }

    public void setRecvString(String recvString) {
        this.recvString = recvString;
        this.recvBuffer = recvString.getBytes(StandardCharsets.UTF_8);
    }

    public String getRecvString() {
        return recvString;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
