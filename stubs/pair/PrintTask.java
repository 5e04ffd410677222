// Stand-in for the USB-serial library's vendor/product id tables (written from the callers in
// usbserial/UsbSerialDriver, which read 541, 131, 57 and 4 entries): FTDI, CP210x, PL2303 and CH34x
// adapters by their public USB ids; the rest of each table is (-1, -1), which no device has.
package pair;

public final class PrintTask {
    public static final IntPair[] setGrayIds = table(541, new int[][]{
            {0x0403, 0x6001}, {0x0403, 0x6010}, {0x0403, 0x6011}, {0x0403, 0x6014}, {0x0403, 0x6015}});
    public static final IntPair[] printBitmapIds = table(131, new int[][]{
            {0x10C4, 0xEA60}, {0x10C4, 0xEA70}, {0x10C4, 0xEA71}, {0x10C4, 0xEA80}});
    public static final IntPair[] lineCodingIds = table(57, new int[][]{{0x067B, 0x2303}});
    public static final IntPair[] cdcIds = table(4, new int[][]{
            {0x1A86, 0x7523}, {0x1A86, 0x5523}, {0x1A86, 0x7522}, {0x4348, 0x5523}});

    private PrintTask() {
    }

    private static IntPair[] table(int size, int[][] ids) {
        IntPair[] pairs = new IntPair[size];
        for (int i = 0; i < size; i++) {
            pairs[i] = i < ids.length ? new IntPair(ids[i][0], ids[i][1]) : new IntPair(-1, -1);
        }
        return pairs;
    }
}
