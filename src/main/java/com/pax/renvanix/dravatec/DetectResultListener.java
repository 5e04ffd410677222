/*
 * Binder callback that parses each JSON result from the QChip service and passes it to the
 * listener of the owning DetectConnectCallback. Code "900000" carries the new cache state in
 * "data", "000000" is ignored, and any other code reports "data" as an error through onFail(104).
 */
package com.pax.renvanix.dravatec;

import com.pax.renvanix.util.LogStaticWrapper;
import com.pax.us.pay.std.ecr.QChipListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class DetectResultListener extends QChipListener.Stub {

    public final DetectConnectCallback owner;

    public DetectResultListener(DetectConnectCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onTransEnd(String s) {
        JSONObject json;
        String cache, msg;
        DravaTecCommunicator.DetectAnyTimeListener listener = owner.listener;
        try {
            json = new JSONObject(s);
            cache = json.getString("code");
            msg = json.getString("data");

            if (!"900000".equals(cache)) {
                if ("000000".equals(cache)) {
                    // nothing to report
                    return;
                }

                String errorMessage = msg;
                LogStaticWrapper.getLog().v("DETECT Error: " + errorMessage);
                listener.onFail(104, errorMessage);
                return;
            }

            int card;
            try {
                // Non-numeric data falls back to 0, which the listener sees as STATE_NO_CACHE.
                card = Integer.parseInt(msg);
            } catch (NumberFormatException e) {
                card = 0;
            }

            listener.onDetectCacheChange(card);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
