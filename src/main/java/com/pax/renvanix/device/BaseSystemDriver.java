/*
 * Puts typed methods in front of the device's base-system manager; each one names a device method
 * and its exact parameter types and passes them to call. The manager is looked up once in the
 * constructor. When that lookup fails it stays null, and every later call throws code 100.
 */
package com.pax.renvanix.device;

import android.content.Context;

import com.pax.poscomm.posapi.peripheries.NeptuneBase;
import com.pax.renvanix.exceptions.BaseSystemException;
import com.pax.renvanix.peripheries.BaseSystemManager;

import java.lang.reflect.InvocationTargetException;

/**
 * Calls the device's com.pax.api.BaseSystemManager (loaded through NeptuneBase) by reflection. A
 * device that lacks the class or a method gives BaseSystemException 100; a device error gives one
 * with the device's exceptionCode.
 */
public class BaseSystemDriver {

    public Object manager;

    public BaseSystemDriver(Context context) {
        try {
            Class<?> cls = NeptuneBase.loadDex(context).loadClass("com.pax.api.BaseSystemManager");
            // getInstance is static, so it is invoked with a null receiver.
            manager = cls.getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            manager = null;
        }
    }

    public boolean isOnBase() throws BaseSystemException {
        return (Boolean) call("isOnBase", new Class<?>[0]);
    }

    public void beep() throws BaseSystemException {
        call("beep", new Class<?>[0]);
    }

    public void beep(byte mode, int time) throws BaseSystemException {
        call("beep", new Class<?>[]{byte.class, int.class}, mode, time);
    }

    public void ledControl(byte controlValue, BaseSystemManager.LedMode ledMode) throws BaseSystemException {
        // The LedMode is turned into its byte so the lookup matches ledControl(byte, byte).
        call("ledControl", new Class<?>[]{byte.class, byte.class}, controlValue, ledMode.getMode());
    }

    public String getSerialNumber() throws BaseSystemException {
        return (String) call("getSerialNumber", new Class<?>[0]);
    }

    /**
     * The parameter types must match the declared ones exactly, because getMethod tells beep()
     * apart from beep(byte, int).
     */
    Object call(String name, Class<?>[] types, Object... args) throws BaseSystemException {
        if (manager == null) {
            throw new BaseSystemException(100, "base system not supported");
        }
        try {
            return manager.getClass().getMethod(name, types).invoke(manager, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            int code;
            try {
                code = cause.getClass().getField("exceptionCode").getInt(cause);
            } catch (Exception noCode) {
                code = 99;
            }
            throw new BaseSystemException(code, String.valueOf(cause.getMessage()));
        } catch (ReflectiveOperationException e) {
            throw new BaseSystemException(100, name + " not supported");
        }
    }
}
