/*
 * Drives PaymentRequestHandler with requests it must refuse before any terminal is contacted, and
 * checks the JSON text of each refusal. The run helper wraps a request the way the channel
 * delivers it, lets the handler answer through a recording Result, and parses the single reply as
 * JSON. The sale helper supplies a complete sale request, and each test breaks one field of it.
 */
package app.payment;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests the handler refuses before any terminal is contacted; each refusal is one JSON reply. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRequestHandlerTest {

    /**
     * Filled by the Result below, so each test can count and read what the handler answered.
     */
    final List<Object> replies = new ArrayList<>();
    /**
     * An error or notImplemented reply is stored as plain text, which run's JSON parse then
     * rejects; a refusal therefore passes only if it comes through success as a JSON string.
     */
    final MethodChannel.Result result = new MethodChannel.Result() {
        @Override public void success(Object r) { replies.add(r); }
        @Override public void error(String c, String m, Object d) { replies.add("error " + c); }
        @Override public void notImplemented() { replies.add("notImplemented"); }
    };

    /**
     * Puts the request under "request" next to an empty "config" map, and passes the action number
     * straight to the handler (1 for the sale tests, 0 for the batch-close test). It requires
     * exactly one reply and parses it as a JSON object.
     */
    JSONObject run(int action, HashMap<String, Object> request) throws Exception {
        HashMap<String, Object> args = new HashMap<>();
        args.put("config", new HashMap<String, Object>());
        args.put("request", request);
        new PaymentRequestHandler(RuntimeEnvironment.getApplication(), new MethodCall("renvanix", args), result, action)
                .handleRequest();
        assertEquals(1, replies.size());
        return new JSONObject((String) replies.get(0));
    }

    /**
     * Every field is filled in, so a test that changes one field is refused for that field alone.
     */
    static HashMap<String, Object> sale(String amount) {
        HashMap<String, Object> r = new HashMap<>();
        r.put("amount", amount);
        r.put("tipAmount", "0");
        r.put("taxAmount", "0");
        r.put("invNum", "INV1");
        r.put("ecrRefNum", "1");
        r.put("tenderType", 1);
        r.put("transType", 1);
        return r;
    }

    @Test
    public void nanAmountIsRefused() throws Exception {
        // "NaN" is text that a numeric parse can accept, yet the handler must still refuse it with
        // code 1.
        JSONObject reply = run(1, sale("NaN"));
        assertEquals(1, reply.getInt("code"));
        assertEquals("Invalid request. amount is not valid value", reply.getString("message"));
    }

    @Test
    public void missingTenderTypeGivesAValidJsonError() throws Exception {
        HashMap<String, Object> r = sale("10");
        r.remove("tenderType");
        JSONObject reply = run(1, r);
        assertEquals(1, reply.getInt("code"));
        // Only the prefix is checked, because the point is that a missing field still produces
        // parseable JSON.
        assertEquals(true, reply.getString("message").startsWith("Invalid request. "));
    }

    @Test
    public void unknownTransTypeIsRefusedWithItsNumber() throws Exception {
        HashMap<String, Object> r = sale("10");
        r.put("transType", 77);
        // The refusal message includes the rejected value, here 77.
        assertEquals("Invalid request. transType 77 is not supported", run(1, r).getString("message"));
    }

    @Test
    public void batchCloseWithoutEcrRefNumIsRefused() throws Exception {
        // Action 0 with an empty request map is refused for the missing ecrRefNum.
        assertEquals("Invalid request. ecrRefNum must be provided", run(0, new HashMap<String, Object>()).getString("message"));
    }
}
