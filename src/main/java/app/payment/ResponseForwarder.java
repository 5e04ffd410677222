package app.payment;

import app.channel.ReplyCallback;
import app.response.BatchResponse;
import payment.json.PaymentResponseJson;
import app.transaction.PaymentCallback;
import app.transaction.PosResponse;

/**
 * Sends a terminal response back as its toString text through the reply callback. The type decides
 * which response class is expected.
 */
public final class ResponseForwarder implements PaymentCallback {

    public final int type;
    public final ReplyCallback callback;

    public ResponseForwarder(ReplyCallback callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onResponse(PosResponse response) {
        switch (type) {
            // Type 0 expects a BatchResponse; every other type expects a PaymentResponseJson. A
            // response of the other class throws ClassCastException.
            case 0:
                String batchResponseJson = ((BatchResponse) response).toString();
                callback.reply(batchResponseJson);
                break;
            case 1:
            case 2:
            case 3:
            default:
                String detailsJson = ((PaymentResponseJson) response).toString();
                callback.reply(detailsJson);
                break;
        }
    }
}
