/*
 * Builds a configured BaseProtocol and a dynamic proxy that implements only IProtocol, whose calls
 * this handler forwards by reflection to target. The handler reads target on every call, and
 * createProxy does not set it, so target must be assigned before the proxy is first used.
 */
package com.pax.posproto.base;

import com.pax.posproto.callback.ProtoCallback;
import com.pax.posproto.config.ProtoCfg;
import com.pax.posproto.entity.ProtoResult;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Passes every IProtocol call of a proxy on to target.
 */
public class BaseProxyHandler implements InvocationHandler {
    /**
     * Read by invoke on each proxied call; a null here makes every call fail.
     */
    public BaseProtocol target;

    public static BaseProtocol createBaseProtocol(ProtoCfg protoCfg, ProtoCallback callback) {
        BaseProtocol protocol = new BaseProtocol();
        // init runs before the protocol is returned, so callers get a configured instance.
        protocol.init(protoCfg, callback);
        return protocol;
    }

    @SuppressWarnings("unchecked")
    public static <T extends IProtocol> T createProxy(BaseProtocol protocol, BaseProxyHandler handler) {
        // The proxy implements IProtocol alone, so T must be IProtocol itself; a subinterface T
        // fails at the caller's assignment.
        return (T) Proxy.newProxyInstance(protocol.getClass().getClassLoader(),
                new Class<?>[]{IProtocol.class}, handler);
    }

    /**
     * Calls that return a ProtoResult, the ones that block on the link.
     */
    public boolean isProtoResultMethod(String methodName, String returnTypeName) {
        // Only returnTypeName is compared, with the fully qualified name
        // "com.pax.posproto.entity.ProtoResult"; methodName does not change the result.
        return ProtoResult.class.getName().equals(returnTypeName);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Rethrowing the cause lets the proxy's caller see the exception target raised instead
            // of the reflection wrapper.
            throw e.getTargetException();
        }
    }
}
