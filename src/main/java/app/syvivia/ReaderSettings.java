/*
 * Mutable per-reader settings whose defaults are restored by reset.
 */
package app.syvivia;

import java.util.ArrayList;

public final class ReaderSettings {
    public boolean active;
    public ArrayList history;
    public boolean enabled;
    public boolean encrypted;
    public byte[] rawData;
    public int retryCount;
    public int maxRetries;
    public String message;
    public boolean verbose;
    public byte timeoutSeconds;
    public String firmwareVersion;
    public String serialNumber;

    /**
     * enabled and active are set false here but then turned back on by reset.
     */
    public ReaderSettings() {
        this.enabled = false;
        this.active = false;
        this.encrypted = false;
        this.verbose = false;
        this.reset();
    }

    /**
     * Skips reset, leaving every field at its Java default of false, zero or null.
     */
    public ReaderSettings(int unused) {
    }

    /**
     * Sets timeoutSeconds to 60 and both retry counts to 2, clears rawData and message, and leaves
     * history, firmwareVersion and serialNumber untouched.
     */
    public final void reset() {
        this.timeoutSeconds = 60;
        this.enabled = true;
        this.active = true;
        this.encrypted = false;
        this.verbose = false;
        this.rawData = null;
        this.retryCount = 2;
        this.maxRetries = 2;
        this.message = "";
    }
}
