package app.bluetooth;

/** One report of a HID report descriptor: type 0 input, 1 output, 2 feature; maxField fields of size bits. */
public final class HidReportItem {
    public int type;
    public int maxField;
    public int size;
}
