// Stand-in for the terminal's device API PIN pad (com.pax.api.PedManager, loaded through NeptuneBase), written
// from its caller (PedDriver): it takes the layout mode and the on-screen PIN keyboard layout and logs them.
package com.pax.api;

import android.util.Log;

public class PedManager {
    private static final PedManager INSTANCE = new PedManager();

    public static PedManager getInstance() {
        return INSTANCE;
    }

    public void setLayoutMode(byte mode) {
        Log.i("Ped", "layout mode " + mode);
    }

    public void setPedKeyBoardLayout(boolean isPayCardNum, int[][] keys) {
        Log.i("Ped", keys.length + " keys laid out" + (isPayCardNum ? " for the card number" : ""));
    }
}
