// Stand-in for Play services' SafeParcelReader.ParseException (renamed here): a SafeParcel field could not be
// read; the message ends with the parcel's position and size.
package com.google.android.gms.internal.clearcut;

import android.os.Parcel;

public class ParcelParseException extends RuntimeException {
    public ParcelParseException(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}
