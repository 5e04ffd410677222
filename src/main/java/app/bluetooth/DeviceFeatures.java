package app.bluetooth;

/**
 * What a SCRA link and its reader support (Connection.createOptions). For a transaction
 * (TerminalTaskThread type 4): active, the stripe reader is armed with 5801 01 when it is the only
 * entry mode; ksn, the reader keeps its own clock, so no date is set; enabled, contactless may be
 * used. No link here reports active or ksn.
 */
public final class DeviceFeatures {
    public boolean active;
    public boolean ksn;
    public boolean enabled;
    public boolean standard;
    public boolean secure;
    public boolean encrypted;
    public boolean emv;
    public boolean magstripe;
    public boolean extended;
    public boolean richCardData;
}
