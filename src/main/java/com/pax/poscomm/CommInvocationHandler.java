/*
 * Wraps the CommProxy that ProxyUtils chooses in a dynamic proxy that checks and logs each call.
 * invoke() first checks that the target has a comm implementation. If it does not, int methods
 * return -10, updateConfig and methods returning CommCfg still run, and all other methods return
 * null. invokeTarget() calls the target reflectively and logs the result. It rethrows the target's
 * own exceptions without the reflection wrapper.
 */
package com.pax.poscomm;

import com.pax.poscomm.base.ICommProxy;
import com.pax.poscomm.base.proxy.CommProxy;
import com.pax.poscomm.config.CommCfg;
import com.pax.poscomm.utils.CommLog;
import com.pax.poscomm.utils.ProxyUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CommInvocationHandler implements InvocationHandler {
    public CommProxy target;

    /**
     * Throws IllegalArgumentException when ProxyUtils has no proxy for this config. Otherwise the proxy implements
     * only CommProxy, and every call goes through invoke.
     */
    public static <T extends ICommProxy> T createProxy(CommCfg commCfg) {
        CommProxy commProxy = ProxyUtils.getProxy(commCfg);
        if (commProxy != null) {
            ClassLoader classLoader = commProxy.getClass().getClassLoader();
            Class<?>[] interfaces = {CommProxy.class};
            CommInvocationHandler handler = new CommInvocationHandler();
            handler.target = commProxy;
            return (T) Proxy.newProxyInstance(classLoader, interfaces, handler);
        } else {
            throw new IllegalArgumentException("CommType not supported");
        }
    }

    public static void logCall(String methodName, String outcome) {
        CommLog.v("[" + methodName + " " + outcome + "]");
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        if (target.getCommImpl() == null) {
            CommLog.v("PreCheck failed, skip invoke method");
            // The return type is compared by name, so only primitive int matches "int"; a boxed
            // Integer return type would not.
            String returnType = method.getReturnType().getName();
            if ("int".equals(returnType)) {
                // A number is returned rather than null because a proxy that returns null for a
                // primitive int return type throws NullPointerException.
                return -10;
            }
            String methodName = method.getName();
            // These calls still go through so that configuration can be read or changed while no
            // implementation is set.
            if (methodName.equals("updateConfig") || CommCfg.class.getName().equals(returnType)) {
                return invokeTarget(method, args);
            }
            return null;
        } else {
            return invokeTarget(method, args);
        }
    }

    public final Object invokeTarget(Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        String returnType = method.getReturnType().getName();
        try {
            Object result = method.invoke(target, args);
            if ("int".equals(returnType)) {
                // An int method's reflective result always arrives as a boxed Integer, so this
                // unboxing does not receive null.
                int ret = (int) result;
                // For read, only positive lengths are logged; zero and negative results produce no
                // log line. Every other int method logs success, or "error: " plus its code when
                // the result is negative.
                if ("read".equals(methodName)) {
                    if (ret > 0) {
                        CommLog.print("[read length " + ret + "]");
                    }
                } else {
                    logCall(methodName, ret < 0 ? "error: " + ret : "success");
                }
            } else if ("void".equals(returnType)) {
                logCall(methodName, "success");
            }
            return result;
        } catch (InvocationTargetException e) {       // Handle the exception thrown in the method which is invoked reflectively
            // Callers see the exception the target method threw, not InvocationTargetException.
            throw e.getTargetException();
        } catch (Exception e) {
            CommLog.exceptionLog(e);
            CommLog.e("unexpected invocation exception: " + e.getMessage());
        }
        return null;
    }
}
