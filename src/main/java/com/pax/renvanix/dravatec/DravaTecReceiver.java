/*
 * Broadcast receiver that turns a "com.pax.broadcast.renvanix" intent into a ReceiverResult and
 * hands it to the listener currently set on its DravaTecReceiverHelper; other actions are ignored.
 */
package com.pax.renvanix.dravatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pax.renvanix.log.FileLogger;

public final class DravaTecReceiver extends BroadcastReceiver {
    public final DravaTecReceiverHelper helper;

    public DravaTecReceiver(DravaTecReceiverHelper helper) {
        this.helper = helper;
    }

    /*
     * receive the broadcast
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.pax.broadcast.renvanix".equals(intent.getAction())) {
            FileLogger.i("BroadCast", "Receive Broadcast");

            ReceiverResult result = new ReceiverResult();
            // Known codes pass through codeMap; any other value, including a missing extra read as
            // 0, becomes UNKNOWN (-1). E.g. code 1 maps to NEED_BATCH.
            int code = intent.getIntExtra("code", 0);
            if (ReceiverResultCode.codeMap.containsKey(code)) {
                result.setCode((Integer) ReceiverResultCode.codeMap.get(code));
            } else {
                result.setCode(ReceiverResultCode.UNKNOWN);
            }
            result.setMessage(intent.getStringExtra("message"));

            // The listener is read from the helper on each broadcast and may be null once it has
            // been cleared.
            DravaTecReceiverHelper.ReceiverListener listener = helper.receiverListener;
            if (listener != null) {
                listener.onReceiverFromDravaTec(result);
            }
        }
    }
}
