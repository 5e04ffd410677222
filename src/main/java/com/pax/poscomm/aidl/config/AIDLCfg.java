package com.pax.poscomm.aidl.config;

import android.content.Context;
import android.os.Handler;

/**
 * An AIDL link: the app context, the package and action of the service to bind, and the
 * callback told of link events.
 */
public class AIDLCfg {
    private final Context context;
    private final String packageName;
    private final String action;
    private final Handler.Callback callback;

    public AIDLCfg(Context context, String packageName, String action, Handler.Callback callback) {
        this.context = context;
        this.packageName = packageName;
        this.action = action;
        this.callback = callback;
    }

    public Context getContext() {
        return context;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAction() {
        return action;
    }

    public Handler.Callback getCallback() {
        return callback;
    }
}
