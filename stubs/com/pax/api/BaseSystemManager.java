// Stand-in for the terminal's device API base system (com.pax.api.BaseSystemManager, loaded through NeptuneBase),
// written from its callers (RenvaNixCashDrawer, BaseSystemDriver): a plain device on its base whose cash drawer
// opens and answers its status (1 open, 0 closed), whose beeper and LEDs take their commands (logged), and which
// reports the serial number the setting terminal.serial gives (default 0000000000).
package com.pax.api;

import android.util.Log;

public class BaseSystemManager {
    private static final BaseSystemManager INSTANCE = new BaseSystemManager();
    private volatile int cashBox;

    public static BaseSystemManager getInstance() {
        return INSTANCE;
    }

    public void cashBoxPopup() {
        cashBox = 1;
        Log.i("BaseSystem", "cash drawer opened");
    }

    public int cashBoxStatus() {
        return cashBox;
    }

    public boolean isOnBase() {
        return true;
    }

    public void beep() {
        beep((byte) 0, 100);
    }

    public void beep(byte mode, int time) {
        Log.i("BaseSystem", "beep level " + mode + " for " + time + " ms");
    }

    public void ledControl(byte controlValue, byte mode) {
        Log.i("BaseSystem", "LEDs " + controlValue + (mode == 0 ? " off" : " on"));
    }

    public String getSerialNumber() {
        return System.getProperty("terminal.serial", "0000000000");
    }
}
