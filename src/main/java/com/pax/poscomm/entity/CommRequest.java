/*
 * Carries the text to write and the link type it is meant for; the link writers turn getData into
 * the send buffer.
 */
package com.pax.poscomm.entity;

/**
 * Data to write on a link.
 */
public class CommRequest {
    private final String type;
    /**
     * Starts empty, so getData is non-null unless setData(null) is called.
     */
    private String data = "";

    public CommRequest(String type) {
        this.type = type;
    }

    public static CommRequest createRequest(String type) {
        return new CommRequest(type);
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
