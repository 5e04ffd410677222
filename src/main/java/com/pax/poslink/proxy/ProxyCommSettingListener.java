/*
 * Reacts to each new communication setting by stopping or starting the shared POS listener
 * launcher, and leaves the launcher untouched while it reports that a proxy transaction is being
 * processed.
 */
package com.pax.poslink.proxy;

import com.pax.renvanix.proxy.POSListenerLauncher;
import com.pax.renvanix.CommSetting;
import com.pax.poslink.setting.POSLinkCommSettingListenerManager;
import com.pax.renvanix.util.LogStaticWrapper;

public final class ProxyCommSettingListener implements POSLinkCommSettingListenerManager.RenvaNixCommSettingListener {
    @Override
    public final void onSet(CommSetting setting) {
        if (setting != null) {
            LogStaticWrapper.getLog().d("RenvaNixCommSettingListener:" + setting.isEnableProxy());
            if (!POSListenerLauncher.getInstance().isProxyProcessing()) {
                // Stops when proxying is disabled or the comm type is not in
                // ProxyUtil.SUPPORT_COMM_TYPE; otherwise the setting is stored before start() so
                // the launcher starts with it.
                if (!setting.isEnableProxy() || !ProxyUtil.SUPPORT_COMM_TYPE.contains(setting.getType()))
                    POSListenerLauncher.getInstance().stop();
                else {
                    POSListenerLauncher.getInstance().setCommSetting(setting);
                    POSListenerLauncher.getInstance().start();
                }
            }
        }
    }
}
