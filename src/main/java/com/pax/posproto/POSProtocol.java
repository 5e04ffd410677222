/*
 * Hands out protocol instances keyed by their configuration. It reuses a cached instance and
 * re-initializes it with the new callback, or builds a proxied instance and caches it. The logging
 * setters only forward to POSComm.
 */
package com.pax.posproto;

import androidx.annotation.Keep;

import com.pax.poscomm.POSComm;
import com.pax.posproto.base.IProtocol;
import com.pax.posproto.callback.ProtoCallback;
import com.pax.posproto.config.ProtoCfg;

import java.util.LinkedHashMap;

@Keep
public class POSProtocol {

    /**
     * The access-order flag (true) moves each looked-up entry to the end. Nothing is ever removed,
     * so the pool keeps one entry per distinct ProtoCfg, matched by its equals and hashCode.
     */
    private static LinkedHashMap<ProtoCfg, IProtocol> protoPool = new LinkedHashMap<>(10, 0.75f, true);

    /**
     * Synchronized on the class, so the 500 ms wait on the reuse path also blocks every other
     * caller for that time.
     */
    public synchronized static IProtocol getProtocol(ProtoCfg protoCfg, ProtoCallback callback) {
        IProtocol protocol = protoPool.get(protoCfg);
        if (protocol != null) {
            try {
                // An interrupt is printed and the sleep is cut short, the interrupt status is
                // cleared, and init still runs.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            protocol.init(protoCfg, callback);
        } else {
            protocol = ProtocolProxy.createProtocolWithCallback(protoCfg, callback);
            protoPool.put(protoCfg, protocol);
        }
        return protocol;
    }

    public synchronized static IProtocol getProtocol(ProtoCfg protoCfg) {
        // Same lookup with no callback; a cached instance is re-initialized with a null callback.
        return getProtocol(protoCfg, null);
    }

    public static void setLogDirFile(String dir, String name) {
        POSComm.setLogDirFile(dir, name);
    }

    public static void setLogLevel(int level) {
        POSComm.setLogLevel(level);
    }

    public static void setLogMaxDay(int day) {
        POSComm.setLogMaxDay(day);
    }

    public static void setLogMaxSize(int size) {
        POSComm.setLogMaxSize(size);
    }

    public static void setLogLevel(int level, int consoleColor) {
        POSComm.setLogLevel(level, consoleColor);
    }
}
