package app.bluetooth;

import java.util.LinkedList;

/**
 * Walks a HID report descriptor (short items: prefix byte = tag << 4 | type << 2 | size code) and
 * lists each Input, Output and Feature main item with the Report Count and Report Size in force.
 */
public final class HidReportParser {
    public final int mode;
    public LinkedList items;

    public HidReportParser(int mode) {
        this.mode = mode;
    }

    public final void parse(int length, byte[] descriptor) {
        LinkedList list = new LinkedList();
        int reportSize = 0;
        int reportCount = 0;
        int i = 0;
        int end = Math.min(length, descriptor.length);
        while (i < end) {
            int prefix = descriptor[i] & 0xFF;
            if (prefix == 0xFE) {
                // long item: data size in the next byte, skipped
                i += 3 + (i + 1 < end ? descriptor[i + 1] & 0xFF : 0);
                continue;
            }
            int sizeCode = prefix & 3;
            int size = sizeCode == 3 ? 4 : sizeCode;
            int value = 0;
            for (int k = 0; k < size && i + 1 + k < end; k++) {
                value |= (descriptor[i + 1 + k] & 0xFF) << (8 * k);
            }
            int kind = ((prefix >> 2) & 3) + 1;
            int tag = prefix >> 4;
            i += 1 + size;
            if (kind > 3) {
                continue;
            }
            TagInfo item = new TagInfo(sizeCode, kind, tag, value, 0);
            if (kind == 2) {
                if (tag == 7) {
                    reportSize = item.rawValue;
                } else if (tag == 9) {
                    reportCount = item.rawValue;
                }
            } else if (kind == 1 && (tag == 8 || tag == 9 || tag == 11)) {
                HidReportItem report = new HidReportItem();
                report.type = tag == 8 ? 0 : tag == 9 ? 1 : 2;
                report.maxField = reportCount;
                report.size = reportSize;
                list.add(report);
            }
        }
        this.items = list;
    }
}
