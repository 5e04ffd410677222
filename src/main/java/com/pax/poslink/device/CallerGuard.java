package com.pax.poslink.device;

import android.content.Context;

import com.pax.renvanix.CommSetting;
import com.pax.renvanix.util.AndroidUtil;

import java.util.List;

/**
 * The payment-app packages an AIDL link may bind to: installed packages named
 * "com.pax.us.pay.std*", then "com.pax.us.pay.native*".
 */
public class CallerGuard {

    public static List<String> resolve(Context context, CommSetting setting) {
        List<String> apps = AndroidUtil.lookForApps(context, "com.pax.us.pay.std");
        apps.addAll(AndroidUtil.lookForApps(context, "com.pax.us.pay.native"));
        return apps;
    }
}
