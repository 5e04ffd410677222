// Stand-in for the terminal vendor's loader of its device API (the com.pax.api.* classes that drive the cash
// drawer, scanners, ICC reader, PED, base system and serial ports), written from its callers here. No such device
// library exists on this machine: the app's own class loader is handed out, which finds the plain device
// stand-ins under stubs/com/pax/api (base system and cash drawer, ICC, PED, serial ports, camera and laser
// scanners); a class missing there fails to load and that peripheral reports its error.
package com.pax.poscomm.posapi.peripheries;

import android.content.Context;

public final class NeptuneBase {

    private NeptuneBase() {
    }

    public static ClassLoader loadDex(Context context) {
        ClassLoader loader = context.getClassLoader();
        return loader != null ? loader : NeptuneBase.class.getClassLoader();
    }
}
