package com.pax.renvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frames sent to the terminal for a sale and a batch close, and their tender/type tables. */
@RunWith(RobolectricTestRunner.class)
public class PaymentPackerTest {

    @Test
    public void creditSaleIsOneT00FrameWithAmountsReferencesTagsAndLrc() {
        PaymentRequest req = new PaymentRequest();
        req.TenderType = req.ParseTenderType("CREDIT");
        req.TransType = req.ParseTransType("SALE");
        req.Amount = "1250";
        req.TaxAmt = "100";
        req.ECRRefNum = "7";
        req.InvNum = "INV1";
        req.Restaurant.TableNumber = "5";
        req.ExtData = "<GuestNum>2</GuestNum><TableNum>9</TableNum>";
        ArrayList<String> frames = new ArrayList<>();

        assertEquals(0, PaymentPacker.packPayment(req, frames));

        assertEquals(1, frames.size());
        String frame = frames.get(0);
        String body = frame.substring(1, frame.length() - 1);
        assertEquals('\u0002', frame.charAt(0));
        assertEquals(RenvaNixCommon.lrc(body), frame.charAt(frame.length() - 1));
        String[] fields = body.substring(0, body.length() - 1).split("\u001c", -1);
        assertEquals("T00", fields[0]);
        assertEquals("01", fields[2]);
        assertEquals("1250\u001f\u001f\u001f\u001f100", fields[3]);
        assertEquals("7\u001fINV1", fields[5]);
        // the sub-object's table wins over ExtData's; the guest comes from ExtData
        assertTrue(fields[10], fields[10].contains("TABLE=5\u001f") && fields[10].contains("GUEST=2")
                && !fields[10].contains("TABLE=9"));
    }

    @Test
    public void unknownTenderAndUnsetTypeAreRefused() {
        PaymentRequest req = new PaymentRequest();
        req.TenderType = 99;
        req.TransType = 1;
        assertEquals(-1003, PaymentPacker.packPayment(req, new ArrayList<String>()));
        req.TenderType = req.ParseTenderType("DEBIT");
        req.TransType = -1;
        assertEquals(-1000, PaymentPacker.packPayment(req, new ArrayList<String>()));
    }

    @Test
    public void batchCloseIsOneB00Frame() {
        BatchRequest req = new BatchRequest();
        req.TransType = req.ParseTransType("BATCHCLOSE");
        req.ECRRefNum = "42";
        ArrayList<String> frames = new ArrayList<>();

        assertEquals(0, BatchPacker.packBatch(req, frames));

        String body = "B00\u001c1.64\u001c01\u001c42\u0003";
        assertEquals("\u0002" + body + RenvaNixCommon.lrc(body), frames.get(0));
        req.TransType = req.ParseTransType("NOPE");
        assertEquals(-1004, BatchPacker.packBatch(req, new ArrayList<String>()));
    }

    @Test
    public void readFromExtFindsTheFirstWholeTag() {
        assertEquals("5", RenvaNixCommon.readFromExt("<A>5</A><A>6</A>", "A"));
        assertEquals("", RenvaNixCommon.readFromExt("<AB>5</AB>", "A"));
        assertEquals("", RenvaNixCommon.readFromExt(null, "A"));
    }
}
