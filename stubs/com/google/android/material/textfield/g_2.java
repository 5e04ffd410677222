// Stand-in for Material Components' clear-text end-icon delegate (an AAR), written from
// app/bluetooth/DeviceTask type 2: d is the text watcher it puts on the edit text.
package com.google.android.material.textfield;

import android.text.TextWatcher;

public final class g_2 {
    public TextWatcher d;
}
