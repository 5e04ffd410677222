// Stand-in for Play services' binder proxy base (obfuscated name kept by its caller): the remote interface
// token (c_2) and a transact call (d) that answers with the reply parcel; the remote side is the subclass.
package com.google.android.gms.internal.vision;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class b_2 {
    public final String c_2;

    public b_2(String descriptor) {
        this.c_2 = descriptor;
    }

    public abstract Parcel d(Parcel data, int code) throws RemoteException;
}
