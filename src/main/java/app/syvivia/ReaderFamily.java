package app.syvivia;

/**
 * Reader families; findDevices dispatches on the ordinal, so the order matters.
 */
public enum ReaderFamily {
    SCRA,
    PPSCRA,
    CMF,
    MMS;

}
