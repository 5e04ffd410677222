// Stand-in for Play services' ConnectionResult (an AAR), written from app/bluetooth/DeviceTask type 12:
// the result of connecting to a Google service; b is the code, 0 success, 10 developer error.
package com.google.android.gms.common;

public final class ConnectionResult {
    public final int b;

    public ConnectionResult(int code) {
        this.b = code;
    }
}
