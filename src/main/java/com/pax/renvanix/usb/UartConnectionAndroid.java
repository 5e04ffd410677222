/*
 * Builds a UART driver for an Android device, then hands opening to UartConnection, which opens an
 * existing driver directly instead of consulting ExternalClass.
 */
package com.pax.renvanix.usb;

import android.content.Context;
import android.os.Build;

import com.pax.renvanix.ASerialPort;
import com.pax.renvanix.uart.UartConnection;

import java.lang.reflect.Constructor;

/**
 * Android device uart connection
 */
public class UartConnectionAndroid extends UartConnection {
    public final Context context;

    public UartConnectionAndroid(String port, String settings, Context context) {
        super(port, settings);
        this.context = context;
    }

    /**
     * Loads clsName by reflection and calls its constructor whose parameter types are argsClass.
     * Any failure, from a missing class to a throwing constructor, yields null rather than an
     * exception.
     */
    public static <T> T getClassInstance(String clsName, Class<?>[] argsClass, Object... args) {
        Class<?> class_ = null;
        try {
            class_ = Class.forName(clsName);
        } catch (Exception e) {
        }

        if (class_ != null) {
            try {
                Constructor<?> c_ = class_.getDeclaredConstructor(argsClass);
                c_.setAccessible(true);
                return (T) c_.newInstance(args);
            } catch (Exception e) {
            }
        }

        return null;
    }

    @Override
    public int open() {
        String synthesizedClassName = "com.pax.renvanix.uart.CommonSerialPort";
        // Each open builds a new driver: CommonSerialPort when that class loads, otherwise
        // serialPort_Android on model A80 or any model starting with E; any other model returns
        // -10.
        m_uart = (ASerialPort) getClassInstance(synthesizedClassName, new Class[]{Context.class}, context);
        if (m_uart == null) {
            // fall back to the built-in serial port on supported models
            String model = Build.MODEL;
            if (model.equals("A80") || model.startsWith("E"))
                m_uart = new serialPort_Android(context);
            else
                return -10;
        }
        return super.open();
    }
}
