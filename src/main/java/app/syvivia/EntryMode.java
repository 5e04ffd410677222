package app.syvivia;

/**
 * Card data entry modes a reader can report, from MSR through GoogleVAS.
 */
public enum EntryMode {
    MSR,
    Contact,
    Contactless,
    ManualEntry,
    Barcode,
    BarcodeEncrypted,
    AppleVAS,
    NFC,
    GoogleVAS;

}
