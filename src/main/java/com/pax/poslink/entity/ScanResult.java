/*
 * Holds a scan's format and content strings, both final and set once by the constructor.
 */
package com.pax.poslink.entity;

public class ScanResult {
    public final String format;
    public final String content;

    public ScanResult(String format, String content) {
        this.format = format;
        this.content = content;
    }

    public String getContent() {
        return content;
    }
    public String getFormat() {
        return format;
    }
}
