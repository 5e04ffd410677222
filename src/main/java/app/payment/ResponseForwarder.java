/*
 * Adapts a PaymentCallback to a Flutter MethodChannel.Result: onResponse casts the PosResponse
 * according to the type given at construction and passes its toString text to success.
 * PaymentRequestHandler uses type 0 for its batch branch and types 1 to 3 for its payment
 * branches.
 */
package app.payment;

import io.flutter.plugin.common.MethodChannel;
import payment.json.BatchResponseJson;
import payment.json.PaymentResponseJson;
import app.transaction.PaymentCallback;
import app.transaction.PosResponse;

public final class ResponseForwarder implements PaymentCallback {

    /**
     * Any value other than 0 takes the PaymentResponseJson path.
     */
    public final int type;
    public final MethodChannel.Result callback;

    public ResponseForwarder(MethodChannel.Result callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onResponse(PosResponse response) {
        switch (type) {
            // Type 0 expects a BatchResponseJson; every other type expects a PaymentResponseJson. A
            // response of the other class throws ClassCastException.
            case 0:
                String batchResponseJson = ((BatchResponseJson) response).toString();
                callback.success(batchResponseJson);
                break;
            case 1:
            case 2:
            case 3:
            default:
                String detailsJson = ((PaymentResponseJson) response).toString();
                callback.success(detailsJson);
                break;
        }
    }
}
