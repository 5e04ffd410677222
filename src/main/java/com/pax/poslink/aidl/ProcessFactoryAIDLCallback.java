/*
 * Process factory that gives the case-sensitive "AIDL" transport type a callback-based connection
 * built from a stored context, connect parameters and callback, while every other type is passed
 * to the default factory unchanged.
 */
package com.pax.poslink.aidl;

import android.content.Context;

import com.pax.renvanix.CommSetting;
import com.pax.poslink.ProcessBase;
import com.pax.poslink.ProcessFactoryDefault;
import com.pax.poslink.device.CallerGuard;
import com.pax.renvanix.device.ProtocolType;
import com.pax.poslink.poslink.ProcessFactoryAndroid;
import com.pax.renvanix.util.LogStaticWrapper;

public class ProcessFactoryAIDLCallback extends ProcessFactoryDefault
{
    public final Context context;
    public final AIDLCallbackConnection.ConnectParam connectParam;
    public final AIDLCallbackConnection.AIDLCallback aidlCallback;

    public ProcessFactoryAIDLCallback(Context context, AIDLCallbackConnection.ConnectParam connectParam,
            AIDLCallbackConnection.AIDLCallback aidlCallback)
    {
        this.context = context;
        this.connectParam = connectParam;
        this.aidlCallback = aidlCallback;
    }

    @Override
    public ProcessBase create(String type, CommSetting settings, LogStaticWrapper.ILog log)
    {
        if ("AIDL".equals(type))
        {
            // The package to bind comes from CallerGuard.resolve on the context and settings, run
            // through getDefaultPackage; the log argument is not passed on, so ProcessAIDL
            // receives only the connection.
            return new ProcessAIDL(new AIDLCallbackConnection(
                    context, connectParam,
                    ProcessFactoryAndroid.getDefaultPackage(CallerGuard.resolve(context, (settings))), aidlCallback));
        } else
        {
            return super.create(type, settings, log);
        }
    }

    @Override
    public ProcessBase create(String type, CommSetting settings, ProtocolType protocolType, LogStaticWrapper.ILog log)
    {
        if ("AIDL".equals(type))
        {
            // Builds the same connection as the three-argument overload; protocolType reaches only
            // the default factory for other types, never the ProcessAIDL built here.
            return new ProcessAIDL(new AIDLCallbackConnection(
                    context, connectParam,
                    ProcessFactoryAndroid.getDefaultPackage(CallerGuard.resolve(context, (settings))), aidlCallback));
        } else
        {
            return super.create(type, settings, protocolType, log);
        }
    }
}
