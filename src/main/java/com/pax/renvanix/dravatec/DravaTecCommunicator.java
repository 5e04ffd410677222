/*
 * Singleton that binds to the communication service of the one installed payment app and starts or
 * stops card detection through PaxQChipAIDL. startListeningService finds the app with
 * AndroidUtil.lookForApps under two package names, binds with BIND_AUTO_CREATE and leaves the
 * success callback to DravaTecServiceConnection, which sets bound. startDetectAnyTime and
 * stopDetectAnyTime work through the PaxQChipAIDL singleton and do not check bound. Only the
 * application context is kept.
 */
package com.pax.renvanix.dravatec;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.dravatec.CommunicatorDeathRecipient;

import com.pax.renvanix.aidl.PaxQChipAIDL;
import com.pax.renvanix.util.AndroidUtil;
import com.pax.renvanix.util.LogStaticWrapper;

import java.util.List;

public class DravaTecCommunicator {
    public interface StartListenerCallBack {
        /**
         * Called at once when already bound, otherwise from onServiceConnected once binding
         * completes.
         */
        void onSuccess();

        /**
         * 1: not installed dravatec
         * 2: more than two dravatec
         */
        void onFail(String msg);
    }

    public interface DetectAnyTimeListener {

        /**
         * NO
         * CACHE
         */
        int STATE_NO_CACHE = 0;
        /**
         * HAS
         * INSERT
         * CACHE
         */
        int STATE_HAS_INSERT_CACHE = 1;
        /**
         * HAS
         * SWIPE
         * CACHE
         */
        int STATE_HAS_SWIPE_CACHE = 2;

        void onConnectService();

        /**
         * 102
         * 103
         * 104
         * 109
         */
        void onFail(int code, String msg);

        /**
         * cache change
         *
         * @param state {@link #STATE_NO_CACHE}
         */
        void onDetectCacheChange(int state);

    }


    public static DravaTecCommunicator instance;
    public Context context;
    public CommunicatorDeathRecipient deathRecipient;
    public boolean bound;
    public Intent serviceIntent;
    public DravaTecServiceConnection serviceConnection;
    public StartListenerCallBack startListener;

    /**
     * get a singleton
     */
    public static synchronized DravaTecCommunicator getInstance(Context context) {
        if (instance == null) {
            Context appCon = context.getApplicationContext();
            DravaTecCommunicator tempInstance = new DravaTecCommunicator();
            // The helpers get this instance so they can later update bound and call startListener
            // on it.
            tempInstance.deathRecipient = new CommunicatorDeathRecipient(tempInstance);
            tempInstance.serviceConnection = new DravaTecServiceConnection(tempInstance);
            tempInstance.context = appCon;
            tempInstance.serviceIntent = new Intent();
            instance = tempInstance;
        }
        return instance;
    }


    public void startListeningService(StartListenerCallBack startListener) {
        Intent intent = this.serviceIntent;
        Context context = this.context;

        // Stored before any early return so the service connection can report success to the
        // latest caller.
        this.startListener = startListener;

        if (bound) {
            startListener.onSuccess();
            return;
        }

        List<String> apps = AndroidUtil.lookForApps(context, "com.pax.us.pay.std");
        // Results of both lookups are merged and exactly one match is needed: none gives
        // "ERROR:DRAVATEC NOT FOUND", two or more give "ERROR:MULTIPLE DRAVATEC NOT ALLOWED".
        apps.addAll(AndroidUtil.lookForApps(context, "com.pax.us.pay.native"));
        String appPackageName = "";
        if (apps.size() == 1) {
            appPackageName = apps.get(0);
        } else if (apps.size() > 1) {
            // Marker for the check below, not a package name.
            appPackageName = "MultiHostException";
        }

        if ("MultiHostException".equals(appPackageName)) {
            startListener.onFail("ERROR:MULTIPLE DRAVATEC NOT ALLOWED");
            return;
        }

        if (TextUtils.isEmpty(appPackageName)) {
            startListener.onFail("ERROR:DRAVATEC NOT FOUND");
            return;
        }

        intent.setComponent(new ComponentName(appPackageName, "com.pax.us.pay.std.renvanix.communication.RenvaNixCommunicationService"));

        try {
            Context appCon = context.getApplicationContext();
            boolean result = appCon.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            // A true result only means binding was requested; onSuccess comes later from
            // onServiceConnected.
            if (!result) {
                startListener.onFail("start service fail");
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            startListener.onFail("start service fail");
        }

    }


    /**
     * stop listening
     */
    public void stopListeningService() {
        Context context = this.context;
        // Does nothing when not bound; otherwise unbinds, stops the service and clears bound right
        // away rather than waiting for onServiceDisconnected.
        if (bound) {
            Context appCon = context.getApplicationContext();
            appCon.unbindService(serviceConnection);
            context.stopService(serviceIntent);
            bound = false;
        }
    }

    /**
     * start detect anytime
     */
    public void startDetectAnyTime(final String detectMode, final DetectAnyTimeListener listener) {
        LogStaticWrapper.getLog().v("StartDetectAnyTime --- detectMode: " + detectMode);

        // Detection starts only after the AIDL connection is up, when
        // DetectConnectCallback.onConnect runs and routes results to listener.
        PaxQChipAIDL.getInstance(context).connect(new DetectConnectCallback(this, listener, detectMode));
    }


    /**
     * stop detect anytime
     */
    public void stopDetectAnyTime() {
        LogStaticWrapper.getLog().v("StopDetectAnyTime");

        Context context = this.context;
        // Detection is stopped before the connection is dropped, so the stop request still has a
        // live connection to go through.
        PaxQChipAIDL.getInstance(context).stopQChip();
        PaxQChipAIDL.getInstance(context).disconnect();
    }
}
