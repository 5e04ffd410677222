// Stand-in for Play services' binder proxy base (obfuscated name kept by its caller): the remote interface
// token (c_2) and a transact call (d) that answers with the reply parcel. There is no remote service here, so
// the reply is an empty parcel.
package com.google.android.gms.internal.vision;

import android.os.Parcel;
import android.os.RemoteException;

public class b_2 {
    public final String c_2;

    public b_2(String descriptor) {
        this.c_2 = descriptor;
    }

    public Parcel d(Parcel data, int code) throws RemoteException {
        data.recycle();
        return Parcel.obtain();
    }
}
