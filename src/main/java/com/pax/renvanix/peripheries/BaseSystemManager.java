/*
 * Wraps one BaseSystemDriver shared across the process, for base status, beeping and LED control.
 * getInstance must be called first: it builds the driver from the application context. Later calls
 * return the same instance and ignore their context argument.
 */
package com.pax.renvanix.peripheries;

import android.content.Context;

import com.pax.renvanix.device.BaseSystemDriver;
import com.pax.renvanix.exceptions.BaseSystemException;

public class BaseSystemManager {
    public BaseSystemDriver driver;

    public static BaseSystemManager baseSystemManager;

    /**
     * Synchronized, so concurrent first calls cannot create two drivers.
     */
    public synchronized static BaseSystemManager getInstance(Context context) {
        if (baseSystemManager == null) {
            context = context.getApplicationContext();
            BaseSystemManager manager = new BaseSystemManager();
            manager.driver = new BaseSystemDriver(context);
            baseSystemManager = manager;
        }
        return baseSystemManager;
    }

    public boolean isOnBase() {
        try {
            // Any BaseSystemException is reported as not on base, so a failure and being off base
            // look the same.
            return driver.isOnBase();
        } catch (BaseSystemException e) {
            return false;
        }
    }

    public void beep() throws BaseSystemException {
        driver.beep();
    }

    public void beep(EBeepMode beepMode, int time) throws BaseSystemException {
        driver.beep(beepMode.getMode(), time);
    }

    /**
     * The whole LedMode enum is passed to the driver, not its byte value.
     */
    public void ledControl(byte controlValue, LedMode ledMode) throws BaseSystemException {
        driver.ledControl(controlValue, ledMode);
    }

    public enum LedMode {
        LIGHT_ON((byte) 0x01),
        LIGHT_OFF((byte) 0x00);

        public final byte mode;

        LedMode(byte mode) {
            this.mode = mode;
        }

        public byte getMode() {
            return mode;
        }
    }

    /**
     * getMode supplies the byte that beep(EBeepMode, int) sends to the driver.
     */
    public enum EBeepMode {
        FREQUENCY_LEVEL_0((byte) 0x00),
        FREQUENCY_LEVEL_1((byte) 0x01),
        FREQUENCY_LEVEL_2((byte) 0x02),
        FREQUENCY_LEVEL_3((byte) 0x03),
        FREQUENCY_LEVEL_4((byte) 0x04),
        FREQUENCY_LEVEL_5((byte) 0x05),
        FREQUENCY_LEVEL_6((byte) 0x06);

        public final byte mode;

        EBeepMode(byte mode) {
            this.mode = mode;
        }

        public byte getMode() {
            return mode;
        }
    }

}
