package com.pax.renvanix.peripheries;

import com.pax.poslink.entity.ScanResult;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Stands behind the proxy of the device's ScannerListener: onRead hands the read on to listener
 * (an IScanListener gets a ScanResult, any other listener the content text), onFinish is passed on,
 * and Object's own methods answer for the proxy.
 */
public class ScanListenerHandler implements InvocationHandler {

    public RenvaNixScanner.IBaseScanListener listener;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if ("onRead".equals(name)) {
            Object read = args == null || args.length == 0 ? null : args[0];
            String format = null;
            String content = null;
            if (read instanceof String) {
                content = (String) read;
            } else if (read != null) {
                format = (String) read.getClass().getMethod("getFormat").invoke(read);
                content = (String) read.getClass().getMethod("getContent").invoke(read);
            }
            if (listener instanceof RenvaNixScanner.IScanListener) {
                listener.onRead(new ScanResult(format, content));
            } else {
                listener.onRead(content);
            }
            return null;
        } else if ("onFinish".equals(name)) {
            listener.onFinish();
            return null;
        } else if ("equals".equals(name)) {
            return proxy == args[0];
        } else if ("hashCode".equals(name)) {
            return System.identityHashCode(proxy);
        } else if ("toString".equals(name)) {
            return "ScanListenerHandler(" + listener + ")";
        }
        return null;
    }
}
