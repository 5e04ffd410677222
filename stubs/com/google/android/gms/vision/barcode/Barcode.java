// Stand-in for Google Mobile Vision's Barcode (Play services AAR): the detected value and its box in preview
// coordinates; Parcelable, so a scan result can travel in an Intent.
package com.google.android.gms.vision.barcode;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class Barcode implements Parcelable {
    public String rawValue;
    public String displayValue;
    private final Rect boundingBox;

    /** Reads a barcode the native detector wrote: its raw value and box. */
    public static final Parcelable.Creator<Barcode> CREATOR = new Parcelable.Creator<Barcode>() {
        @Override
        public Barcode createFromParcel(Parcel source) {
            return new Barcode(source.readString(), source.readTypedObject(Rect.CREATOR));
        }

        @Override
        public Barcode[] newArray(int size) {
            return new Barcode[size];
        }
    };

    public Barcode(String rawValue, Rect boundingBox) {
        this.rawValue = rawValue;
        this.displayValue = rawValue;
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(rawValue);
        out.writeTypedObject(boundingBox, flags);
    }
}
