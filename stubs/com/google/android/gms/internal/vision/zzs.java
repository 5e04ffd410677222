// Stand-in for Play services' frame metadata parcel (obfuscated name kept by its caller): width (a_4), height (b),
// id (c), timestamp (d) and rotation (x), written to the detector call's parcel.
package com.google.android.gms.internal.vision;

import android.os.Parcel;

public final class zzs {
    public int a_4;
    public int b;
    public int c;
    public long d;
    public int x;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a_4);
        dest.writeInt(b);
        dest.writeInt(c);
        dest.writeLong(d);
        dest.writeInt(x);
    }
}
