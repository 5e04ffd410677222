package com.pax.poslink.setting;

import com.pax.poslink.proxy.ProxyCommSettingListener;
import com.pax.renvanix.CommSetting;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners each time a session's CommSetting is set; the proxy listener is
 * registered from the start.
 */
public class POSLinkCommSettingListenerManager {
    public interface RenvaNixCommSettingListener {
        void onSet(CommSetting setting);
    }

    public static final List<RenvaNixCommSettingListener> listeners =
            new CopyOnWriteArrayList<RenvaNixCommSettingListener>(new RenvaNixCommSettingListener[]{new ProxyCommSettingListener()});

    public static void register(RenvaNixCommSettingListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void notifySet(CommSetting setting) {
        for (RenvaNixCommSettingListener listener : listeners) {
            listener.onSet(setting);
        }
    }
}
