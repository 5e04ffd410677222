// Stand-in for Material Components' text field end-icon listener (an AAR), written from
// app/bluetooth/DeviceTask types 2, 4 and 5: b is the end-icon delegate it belongs to.
package com.google.android.material.textfield;

public final class d {
    public Object b;
}
