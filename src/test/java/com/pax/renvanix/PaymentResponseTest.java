/*
 * Checks how terminal replies, split into fields, are unpacked into PaymentResponse and
 * BatchResponse and then rendered as JSON holding code, message and data. For an approved sale,
 * the sub-fields are placed into named keys, and the trailing KEY=VALUE tags are sorted into
 * sub-objects and rebuilt as ExtData. A null response gives an empty data object, and a reply
 * whose command is not the expected one is refused.
 */
package com.pax.renvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import payment.json.BatchResponseJson;
import payment.json.PaymentResponseJson;

/** Terminal replies (T01, B01) read into responses and given to the Dart side as JSON. */
@RunWith(RobolectricTestRunner.class)
public class PaymentResponseTest {

    static String[] reply(String text) {
        return text.split("\u001c", -1);
    }

    @Test
    public void approvedSaleBecomesJsonWithTaggedSubObjects() throws Exception {
        PaymentResponse r = new PaymentResponse();
        // The fields in order are: command, version, result code, message, host sub-fields
        // (AuthCode third), amount, account sub-fields (card type third), timestamp, an empty
        // field and the tags. Unpack returns 0 because the command matches the expected "T01".
        assertEquals(0, r.unpack(reply("T01\u001c1.64\u001c000000\u001cOK\u001c00\u001fAPPROVED\u001fA1B2\u001f123"
                + "\u001c1250\u001c************4242\u001f\u001fVISA\u001c20260101120000\u001c\u001c"
                + "CARDBIN=424242\u001fAID=A0000000031010\u001fNOTE=say \"hi\""), "T01"));

        // With a response and status 1, the code is 0. The message passes through with its quotes,
        // so the JSON escaping must round-trip.
        JSONObject json = new JSONObject(new PaymentResponseJson(r, "Transaction \"ok\"", 1).toString());

        assertEquals(0, json.getInt("code"));
        assertEquals("Transaction \"ok\"", json.getString("message"));
        JSONObject data = json.getJSONObject("data");
        assertEquals("000000", data.getString("ResultCode"));
        assertEquals("A1B2", data.getString("AuthCode"));
        assertEquals("1250", data.getString("ApprovedAmount"));
        assertEquals("VISA", data.getString("CardType"));
        // The CARDBIN tag goes into CardInfo as CardBin, and AID goes into PaymentEmvTag under its
        // own name.
        assertEquals("424242", data.getJSONObject("CardInfo").getString("CardBin"));
        assertEquals("A0000000031010", data.getJSONObject("PaymentEmvTag").getString("AID"));
        // FleetCard is still written as an empty object even though r.FleetCard stays null.
        assertEquals(0, data.getJSONObject("FleetCard").length());
        // Each KEY=VALUE pair becomes <KEY>VALUE</KEY> in reply order, and the quotes are left
        // unescaped.
        assertEquals("<CARDBIN>424242</CARDBIN><AID>A0000000031010</AID><NOTE>say \"hi\"</NOTE>", data.getString("ExtData"));
        assertNull(r.FleetCard);
    }

    @Test
    public void failureCarriesNoDataAndAnotherReplyIsNotAPayment() throws Exception {
        // With no response, the status alone sets the code: 2 stays 2 here and 3 becomes 1 below.
        JSONObject timeout = new JSONObject(new PaymentResponseJson(null, "TIMEOUT", 2).toString());
        assertEquals(2, timeout.getInt("code"));
        assertEquals(0, timeout.getJSONObject("data").length());
        assertEquals(1, new JSONObject(new PaymentResponseJson(null, "ERROR", 3).toString()).getInt("code"));
        // Unpack returns -1 when the reply's command is not the one asked for.
        assertEquals(-1, new PaymentResponse().unpack(reply("B01\u001c1.64\u001c000000"), "T01"));
    }

    @Test
    public void batchReplyBecomesJson() throws Exception {
        BatchResponse r = new BatchResponse();
        // No expected command is passed here. The batch number is the host field's third
        // sub-field, the counts field lists credit first, and the amounts field lists debit
        // second.
        assertEquals(0, r.unpack(reply("B01\u001c1.64\u001c000000\u001cOK\u001c00\u001fCLOSED\u001f17\u001c3\u001f1\u001c4500\u001f800")));

        JSONObject json = new JSONObject(new BatchResponseJson(r, "Transaction succeed!", 1).toString());

        assertEquals(0, json.getInt("code"));
        JSONObject data = json.getJSONObject("data");
        assertEquals("17", data.getString("BatchNum"));
        assertEquals("3", data.getString("CreditCount"));
        assertEquals("800", data.getString("DebitAmount"));
        // Only known keys are written into data.
        assertFalse(data.has("Unknown"));
    }
}
