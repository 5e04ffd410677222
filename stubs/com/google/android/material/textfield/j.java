// Stand-in for Material Components' dropdown popup listener (an AAR), written from
// app/bluetooth/DeviceTask type 3: b is the dropdown end-icon delegate it belongs to.
package com.google.android.material.textfield;

public final class j {
    public Object b;
}
