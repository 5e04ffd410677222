package com.pax.posproto.entity;

/**
 * Status of a progress report from the terminal: 0 is informational (deprecated), 1 and 2 block
 * until acknowledged (2 also waits for commands from the app).
 */
public class ReportStatus {
    public final int statusCode;

    public ReportStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * null when status is not a number.
     */
    public static ReportStatus parse(String status) {
        try {
            return new ReportStatus(Integer.parseInt(status.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public boolean isDeprecated() {
        return statusCode == 0;
    }

    public boolean isBlock() {
        return statusCode == 1 || statusCode == 2;
    }
}
