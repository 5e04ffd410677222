/*
 * Holds device model name constants and reads the terminal serial number through BaseSystemDriver.
 */
package com.pax.renvanix.peripheries;

import android.content.Context;

import com.pax.renvanix.device.BaseSystemDriver;
import com.pax.renvanix.log.FileLogger;

public class DeviceModel {
    public static final String A30 = "A30";
    public static final String A35 = "A35";
    public static final String A60 = "A60";
    public static final String A80 = "A80";
    public static final String A77 = "A77";
    public static final String ARIES6 = "Aries6";
    public static final String ARIES8 = "Aries8";
    public static final String A800 = "A800";
    public static final String E500 = "E500";
    public static final String E600 = "E600";
    /**
     * The value of E600Mini is E600M, not the constant's name.
     */
    public static final String E600Mini = "E600M";
    public static final String E700 = "E700";
    public static final String IM30 = "IM30";
    public static final String E800 = "E800";
    public static final String SK700 = "SK700";
    public static final String SK800 = "SK800";
    public static final String SK600 = "SK600";
    public static final String A920 = "A920";
    public static final String A930 = "A930";
    public static final String A910S = "A910S";
    public static final String A920MAX = "A920MAX";
    public static final String A920Pro = "A920Pro";

    /**
     * Builds a new BaseSystemDriver from the given context on each call, rather than reusing the
     * instance held by BaseSystemManager.
     */
    public static String getSN(Context context) {
        String serialNumber;
        // Starts empty, so an exception from creating the driver or from the read yields an empty
        // string after it is printed and written to FileLogger.
        serialNumber = "";
        try {
            serialNumber = new BaseSystemDriver(context).getSerialNumber();
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.exception(e);
        }

        return serialNumber;
    }
}
