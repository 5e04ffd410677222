/*
 * Builds a dynamic proxy around a BaseProtocol and routes calls through it. Methods that
 * isProtoResultMethod accepts are refused on the Android main thread with an error result;
 * everything else is handed to the base handler.
 */
package com.pax.posproto;

import android.os.Looper;

import com.pax.poscomm.utils.CommLog;
import com.pax.posproto.base.BaseProtocol;
import com.pax.posproto.base.BaseProxyHandler;
import com.pax.posproto.base.IProtocol;
import com.pax.posproto.callback.ProtoCallback;
import com.pax.posproto.config.ProtoCfg;
import com.pax.posproto.entity.ProtoResult;

import java.lang.reflect.Method;

public class ProtocolProxy extends BaseProxyHandler {
    public static <T extends IProtocol> T createProtocol(ProtoCfg protoCfg) {
        // Same as the callback variant with a null callback.
        return createProtocolWithCallback(protoCfg, null);
    }

    public static <T extends IProtocol> T createProtocolWithCallback(ProtoCfg protoCfg,
                                                                     ProtoCallback callback) {
        BaseProtocol baseProtocol = BaseProxyHandler.createBaseProtocol(protoCfg, callback);
        BaseProxyHandler handler = new ProtocolProxy();
        // The target must be set before the proxy is created so that forwarded calls reach this
        // protocol.
        handler.target = baseProtocol;
        return BaseProxyHandler.createProxy(baseProtocol, handler);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        String returnTypeName = method.getReturnType().getName();
        // Compares the current thread with the main Looper's thread; calls from any other thread
        // go on as usual.
        if (isProtoResultMethod(methodName, returnTypeName) &&
                (Thread.currentThread() == Looper.getMainLooper().getThread())) {
            // An error result with errCode -1 is returned instead of an exception, so callers must
            // check errCode.
            ProtoResult result = new ProtoResult();
            result.errCode = -1;
            result.errMsg = "Cannot Run in Main Thread.";
            CommLog.v("Cannot Run in Main Thread.");
            return result;
        } else {
            // Every other method, and matching methods called off the main thread, are forwarded
            // by BaseProxyHandler.
            return super.invoke(proxy, method, args);
        }
    }
}
