/*
 * Runs when the QChip AIDL service connects for startDetectAnyTime: it tells the listener, turns
 * the detectMode digit string into a mode byte and starts detection with doQchip. A
 * DetectResultListener is passed along to report later results through this object's listener.
 * Errors from doQchip's reply, from onError and from a server-side disconnect go to the listener's
 * onFail with codes 102, 103 or 109.
 */
package com.pax.renvanix.dravatec;

import com.pax.renvanix.aidl.IAIDLConnection;
import com.pax.renvanix.aidl.PaxQChipAIDL;
import com.pax.renvanix.util.LogStaticWrapper;

import common.EmptyChecks;

public final class DetectConnectCallback implements PaxQChipAIDL.ConnectCallback {

    public final DravaTecCommunicator communicator;
    public final DravaTecCommunicator.DetectAnyTimeListener listener;
    public final String detectMode;

    public DetectConnectCallback(DravaTecCommunicator communicator, DravaTecCommunicator.DetectAnyTimeListener listener, String detectMode) {
        this.communicator = communicator;
        this.listener = listener;
        this.detectMode = detectMode;
    }

    @Override
    public final void onConnect() {
        LogStaticWrapper.getLog().v("Connect detectAnyTime service success.");
        DravaTecCommunicator.DetectAnyTimeListener callback = this.listener;
        // onConnectService fires before detection starts, so the listener hears of the connection
        // even when doQchip then fails.
        callback.onConnectService();

        PaxQChipAIDL service = PaxQChipAIDL.getInstance(communicator.context);
        byte modeBits;
        if(!EmptyChecks.isEmpty(detectMode)) {
            // each digit of the mode string sets the bit at its position
            char[] chars = detectMode.toCharArray();

            int mode = 0;
            for (int i = 0; i < chars.length; i++) {
                char ch = chars[i];
                String str = String.valueOf(ch);
                int val;
                try {
                    val = Integer.parseInt(str);
                } catch (NumberFormatException e) {
                    val = 0;
                }

                // Each digit's value is shifted by its index and ORed in; e.g. "101" gives 1 |
                // 0<<1 | 1<<2 = 5. A non-digit counts as 0, and the byte cast keeps only the low 8
                // bits, so digits past index 7 are lost.
                val = val << i;
                mode |= val;
            }
            modeBits = (byte) mode;
        }else{
            modeBits = 0;
        }
        // A null reply maps to 102, one in ERROR_MSGS to 109 and one in SERVER_ERROR_MSGS to 103;
        // any other reply means detection started, and results arrive through
        // DetectResultListener.
        String ret = service.doQchip(modeBits, new DetectResultListener(this));
        if (ret == null) {
            LogStaticWrapper.getLog().v("DETECT ERROR: ERROR:DRAVATEC NOT SUPPORT.");
            callback.onFail(102, "ERROR:DRAVATEC NOT SUPPORT.");
            return;
        }
        if (IAIDLConnection.ERROR_MSGS.contains(ret)) {
            LogStaticWrapper.getLog().v("DETECT " + ret);
            callback.onFail(109, ret);
            return;
        }
        if (IAIDLConnection.SERVER_ERROR_MSGS.contains(ret)) {
            LogStaticWrapper.getLog().v("DETECT " + ret);
            callback.onFail(103, ret);
            return;
        }

    }

    @Override
    public final void onError(String errorMsg) {
        // Messages in neither list are not forwarded to the listener.
        if (IAIDLConnection.ERROR_MSGS.contains(errorMsg)) {
            LogStaticWrapper.getLog().v("DETECT " + errorMsg);
            listener.onFail(109, errorMsg);
            return;
        }

        if (IAIDLConnection.SERVER_ERROR_MSGS.contains(errorMsg)) {
            LogStaticWrapper.getLog().v("DETECT " + errorMsg);
            listener.onFail(103, errorMsg);
        }
    }

    @Override
    public final void onDisconnect(boolean byServer) {
        // A disconnect not caused by the server is not reported as a failure.
        if (byServer) {
            LogStaticWrapper.getLog().v("DETECT ERROR: SERVICE STOP");
            listener.onFail(109, "SERVICE STOP");
        }
    }
}
