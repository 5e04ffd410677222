// Stand-in for Material Components' dropdown-menu end-icon delegate (an AAR), written from
// app/bluetooth/DeviceTask types 3 and 4: d is the text watcher on the field, i whether the popup is
// showing, and g sets the end icon's checked (arrow turned) state to match.
package com.google.android.material.textfield;

import android.text.TextWatcher;

public final class n_2 {
    public TextWatcher d;
    public boolean i;
    public boolean endIconChecked;

    public void g(boolean checked) {
        this.endIconChecked = checked;
    }
}
