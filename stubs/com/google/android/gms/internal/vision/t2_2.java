// Stand-in for Play services' native detector handle (obfuscated name kept by its caller): the lock (b), the
// loaded detector (g: the ZXing-backed d3_2 here, null once released) and its release (b()).
package com.google.android.gms.internal.vision;

import android.os.RemoteException;

public final class t2_2 {
    public final Object b = new Object();
    public Object g = new d3_2();

    public Object c() {
        synchronized (b) {
            return g;
        }
    }

    public void b() throws RemoteException {
        synchronized (b) {
            g = null;
        }
    }
}
