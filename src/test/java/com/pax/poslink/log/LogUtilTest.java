package com.pax.poslink.log;

import static org.junit.Assert.assertEquals;

import com.pax.renvanix.Log;

import org.junit.Test;

/** Card-data masking of comm-log lines. */
public class LogUtilTest {

    @Test
    public void aSaleRequestKeepsOnlyTheLastFourDigitsOfTheCard() {
        String frame = "\u0002T00\u001c1.64\u001c01\u001c1000\u001c4111111111111111\u001f1225\u001c\u0003";

        String line = LogUtil.filterLog(Log.convert2Hex(frame, 0));

        assertEquals("Send Message =[02]T00[1c]1.64[1c]01[1c]1000[1c]************1111[1f]1225[1c][03]", line);
    }

    @Test
    public void aCheckSaleMasksEachLongCheckFieldOnItsOwn() {
        // field 4 holds check type, routing number, account number and check number
        String frame = "\u0002T12\u001c1.64\u001c01\u001c1000\u001c1\u001f021000021\u001f123456789\u001f0042\u001c\u0003";

        String line = LogUtil.filterLog(Log.convert2Hex(frame, 0));

        assertEquals("Send Message =[02]T12[1c]1.64[1c]01[1c]1000[1c]1[1f]*****0021[1f]*****6789[1f]0042[1c][03]", line);
    }
}
