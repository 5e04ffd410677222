package com.pax.renvanix.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/** Android helpers of the SDK. */
public final class AndroidUtil {

    private AndroidUtil() {
    }

    /** The package names of installed apps that start with prefix, in a new modifiable list. */
    public static List<String> lookForApps(Context context, String prefix) {
        List<String> found = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName != null && info.packageName.startsWith(prefix)) {
                found.add(info.packageName);
            }
        }
        return found;
    }
}
