// Stand-in for Material Components' password-toggle end-icon delegate (an AAR), written from
// app/bluetooth/DeviceTask type 5: d is the text watcher it puts on the edit text.
package com.google.android.material.textfield;

import android.text.TextWatcher;

public final class s_2 {
    public TextWatcher d;
}
