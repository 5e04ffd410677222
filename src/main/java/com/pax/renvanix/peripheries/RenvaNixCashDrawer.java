/*
 * Opens the terminal's cash drawer and reads its status by reflection, loading the platform class
 * BaseSystemManager from the class loader that NeptuneBase.loadDex returns. The singleton keeps
 * only the application context, and each call repeats the class and method lookup, so nothing
 * platform-side is cached between calls.
 */
package com.pax.renvanix.peripheries;

import android.content.Context;

import com.pax.poscomm.posapi.peripheries.NeptuneBase;
import com.pax.renvanix.util.LogStaticWrapper;

import java.lang.reflect.Method;

public class RenvaNixCashDrawer {
    public static RenvaNixCashDrawer instance;
    public Context context;

    public static synchronized RenvaNixCashDrawer getInstance(Context context) {
        if (instance == null) {
            Context applicationContext = context.getApplicationContext();
            RenvaNixCashDrawer drawer = new RenvaNixCashDrawer();
            drawer.context = applicationContext;
            instance = drawer;
        }
        return instance;
    }

    /**
     * Any exception during loading or invoking, including one thrown by cashBoxPopup itself, is
     * logged and turned into result 209901; otherwise the result is 000000.
     */
    public ProcessResult open() {
        LogStaticWrapper.getLog().v("Open Cash Drawer...");

        try {
            ClassLoader loader = NeptuneBase.loadDex(context);
            Class<?> iSystemManagerClazz = loader.loadClass("com.pax.api.BaseSystemManager");
            Method getInst = iSystemManagerClazz.getMethod("getInstance");
            Object iSystemManager = getInst.invoke(null);
            Method cashBoxPopup = iSystemManager.getClass().getMethod("cashBoxPopup");
            cashBoxPopup.invoke(iSystemManager);
        } catch (Exception e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().exceptionLog(e);
            return new ProcessResult("209901");
        }
        return new ProcessResult("000000");
    }

    public int cashBoxStatus() {
        try {
            ClassLoader loader = NeptuneBase.loadDex(context);
            Class<?> iSystemManagerClazz = loader.loadClass("com.pax.api.BaseSystemManager");
            Method getInst = iSystemManagerClazz.getMethod("getInstance");
            Object iSystemManager = getInst.invoke(null);
            Method cashBoxStatus = iSystemManager.getClass().getMethod("cashBoxStatus");
            // The returned Integer is unboxed; a null result would throw, be caught below and give
            // -1 like any other failure.
            return (int)cashBoxStatus.invoke(iSystemManager);
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
        return -1;
    }
}
