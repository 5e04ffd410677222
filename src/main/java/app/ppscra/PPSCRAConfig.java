package app.ppscra;

/**
 * What a PPSCRA reader reported about itself: its serial number, once known.
 */
public final class PPSCRAConfig {
    public byte[] serialNumber;
}
