/*
 * Decodes one tag item: kind picks the EventMapper table that maps the tag number (1 uses
 * values(13), 2 values(12), 3 values(10)), and format decides how rawValue is sign-extended into
 * signedValue. The variant switch has two branches with identical steps, so variant does not
 * change the result.
 */
package app.bluetooth;

import app.util.EventMapper;

public final class TagInfo {

    public final int format;
    public final int kind;
    public int universalTag;
    public int globalTag;
    public int localTag;
    public final int rawValue;
    public int signedValue;

    /**
     * A kind 2 or 3 tag below 0 or at least the table length stops construction at throw null, a
     * NullPointerException; kind 1 has no check, so a bad index throws
     * ArrayIndexOutOfBoundsException. Other kinds leave all three tag fields at 0.
     */
    public TagInfo(int format, int kind, int tag, int rawValue, int variant) {
        switch (variant) {
            case 1:
                this.format = format;
                this.kind = kind;
                if (kind == 1) {
                    this.universalTag = EventMapper.values(13)[tag];
                }

                if (kind == 2) {
                    if (tag < 0 || tag >= EventMapper.values(12).length) {
                        com.google.android.material.slider.a_2.m("illegal/unsupported global tag %d", new Object[]{tag});
                        throw null;
                    }

                    this.globalTag = EventMapper.values(12)[tag];
                }

                if (kind == 3) {
                    if (tag < 0 || tag >= EventMapper.values(10).length) {
                        com.google.android.material.slider.a_2.m("illegal/unsupported local tag %d", new Object[]{tag});
                        throw null;
                    }

                    this.localTag = EventMapper.values(10)[tag];
                }

                this.rawValue = rawValue;
                // Format 1 treats any set bit from bit 7 up as the sign: 0xF0 becomes 0xFFFFFFF0
                // (-16), while 0x7F stays 127. Format 2 does the same from bit 15, so 0x8000
                // becomes -32768. Other formats keep rawValue.
                this.signedValue = rawValue;
                // sign-extend 8-bit and 16-bit values
                if (format != 1) {
                    if (format == 2 && (rawValue & 0xFFFF8000) != 0) {
                        signedValue = rawValue | 0xFFFF0000;
                    }

                } else if ((rawValue & 0xFFFFFF80) != 0) {
                    signedValue = rawValue | 0xFFFFFF00;
                }

                return;
            // Any variant other than 1 comes here and runs the same steps as the case above.
            default:
                this.format = format;
                this.kind = kind;
                if (kind == 1) {
                    this.universalTag = EventMapper.values(13)[tag];
                }

                if (kind == 2) {
                    if (tag < 0 || tag >= EventMapper.values(12).length) {
                        com.google.android.material.slider.a_2.m("illegal/unsupported global tag %d", new Object[]{tag});
                        throw null;
                    }

                    this.globalTag = EventMapper.values(12)[tag];
                }

                if (kind == 3) {
                    if (tag < 0 || tag >= EventMapper.values(10).length) {
                        com.google.android.material.slider.a_2.m("illegal/unsupported local tag %d", new Object[]{tag});
                        throw null;
                    }

                    this.localTag = EventMapper.values(10)[tag];
                }

                this.rawValue = rawValue;
                this.signedValue = rawValue;
                if (format != 1) {
                    if (format == 2 && (rawValue & 0xFFFF8000) != 0) {
                        signedValue = rawValue | 0xFFFF0000;
                    }

                } else if ((rawValue & 0xFFFFFF80) != 0) {
                    signedValue = rawValue | 0xFFFFFF00;
                }

                return;
        }
    }
}
