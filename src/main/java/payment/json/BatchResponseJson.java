/*
 * Turns a batch reply into JSON text: the status becomes the reply code through EventMapper, and
 * each BatchResponse field becomes a quoted string member of "data".
 */
package payment.json;

import app.transaction.PosResponse;

import com.pax.renvanix.BatchResponse;

import h.EventMapper;

/**
 * Response wrapper whose data is a BatchResponse or null; toString() gives the JSON text in the
 * same layout as PaymentResponseJson: { "code":<code> ,"message":"<message>" ,"data":{...} }.
 */
public final class BatchResponseJson extends PosResponse {

    public BatchResponseJson(Object data, String message, int code) {
        super(data, message, code);
    }

    @Override
    public final String toString() {
        // The status is mapped, not copied: status 1 gives "code":0, status 2 stays 2, and any
        // other status gives 1.
        StringBuilder json = new StringBuilder("{ \"code\":").append(EventMapper.codeValue(code))
                .append(" ,\"message\":\"").append(PaymentResponseJson.escapeJson(message)).append("\" ,\"data\":");
        // data must be a BatchResponse or null; null ends the text as "data":{} } with no fields.
        BatchResponse r = (BatchResponse) data;
        if (r == null) {
            return json.append("{} }").toString();
        }
        // Members are written in this array's order, and every value is a quoted, escaped string,
        // counts and amounts included.
        String[][] pairs = {
                {"ResultCode", r.ResultCode}, {"ResultTxt", r.ResultTxt}, {"HostCode", r.HostCode},
                {"HostResponse", r.HostResponse}, {"BatchNum", r.BatchNum}, {"CreditCount", r.CreditCount},
                {"CreditAmount", r.CreditAmount}, {"DebitCount", r.DebitCount}, {"DebitAmount", r.DebitAmount},
                {"EBTCount", r.EBTCount}, {"EBTAmount", r.EBTAmount}, {"GiftCount", r.GiftCount},
                {"GiftAmount", r.GiftAmount}, {"LoyaltyCount", r.LoyaltyCount}, {"LoyaltyAmount", r.LoyaltyAmount},
                {"CashCount", r.CashCount}, {"CashAmount", r.CashAmount}, {"CheckCount", r.CheckCount},
                {"CheckAmount", r.CheckAmount}, {"Timestamp", r.Timestamp}, {"TID", r.TID}, {"MID", r.MID},
                {"ExtData", r.ExtData},
        };
        json.append('{');
        for (int i = 0; i < pairs.length; i++) {
            // Only the first member has no leading comma, so the object reads
            // {"ResultCode":"..","ResultTxt":"..",...}.
            json.append(i == 0 ? "\"" : ",\"").append(pairs[i][0]).append("\":\"")
                    .append(PaymentResponseJson.escapeJson(pairs[i][1])).append('"');
        }
        return json.append("} }").toString();
    }
}
