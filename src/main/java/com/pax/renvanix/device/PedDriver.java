/*
 * Turns key views or ready-made key rectangles into the int rows the device PED takes, and passes
 * them on by reflection. The map overload measures each view, then hands the list to the list
 * overload, which builds the rows. When the constructor cannot load the manager, ped stays null
 * and each invoke fails inside its try; that failure is only logged.
 */
package com.pax.renvanix.device;

import android.content.Context;
import android.view.View;

import com.pax.poscomm.posapi.peripheries.NeptuneBase;
import com.pax.renvanix.peripheries.PedManager;
import com.pax.renvanix.util.LogStaticWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hands the PIN keyboard layout to the device's com.pax.api.PedManager (loaded through NeptuneBase)
 * by reflection: setLayoutMode(byte) and setPedKeyBoardLayout(boolean, int[][]), one row
 * {key ordinal, x, y, width, height} per key in screen pixels. Failures are logged.
 */
public class PedDriver {

    public Object ped;

    public PedDriver(Context context) {
        try {
            Class<?> cls = NeptuneBase.loadDex(context).loadClass("com.pax.api.PedManager");
            // getInstance is static, so it is invoked with a null receiver.
            ped = cls.getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    public void setLayoutMode(byte mode) {
        invoke("setLayoutMode", new Class<?>[]{byte.class}, mode);
    }

    /** Each view's place on screen becomes its key's rectangle. */
    public void setPedKeyBoardLayout(boolean isPayCardNum, Map<PedManager.KeyCode, View> keyCodeMap) {
        List<PedManager.PedKeyInfo> keys = new ArrayList<>();
        for (Map.Entry<PedManager.KeyCode, View> e : keyCodeMap.entrySet()) {
            View v = e.getValue();
            int[] loc = new int[2];
            // Gives absolute screen coordinates; a view that has not been laid out yet reports a
            // width and height of 0.
            v.getLocationOnScreen(loc);
            keys.add(new PedManager.PedKeyInfo(e.getKey(), loc[0], loc[1], v.getWidth(), v.getHeight()));
        }
        setPedKeyBoardLayout(isPayCardNum, keys);
    }

    public void setPedKeyBoardLayout(boolean isPayCardNum, List<PedManager.PedKeyInfo> keyInfoList) {
        int[][] rows = new int[keyInfoList.size()][];
        for (int i = 0; i < rows.length; i++) {
            PedManager.PedKeyInfo k = keyInfoList.get(i);
            // The key number is the enum ordinal, so reordering the KeyCode constants changes what
            // is sent. For example, a key at (40, 600) that is 200 by 120 becomes {ordinal, 40,
            // 600, 200, 120}.
            rows[i] = new int[]{k.getKeyCode().ordinal(), k.getOffsetX(), k.getOffsetY(), k.getWidth(), k.getHeight()};
        }
        // boolean.class, not Boolean.class, is needed to match the primitive parameter. The boxed
        // argument is unboxed by invoke.
        invoke("setPedKeyBoardLayout", new Class<?>[]{boolean.class, int[][].class}, isPayCardNum, rows);
    }

    /**
     * Every exception, including a missing method or a null ped, is logged and swallowed, so
     * callers never learn that a call failed.
     */
    void invoke(String name, Class<?>[] types, Object... args) {
        try {
            ped.getClass().getMethod(name, types).invoke(ped, args);
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }
}
