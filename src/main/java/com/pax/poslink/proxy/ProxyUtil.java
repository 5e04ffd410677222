package com.pax.poslink.proxy;

import android.content.Context;

import com.pax.renvanix.CommSetting;
import com.pax.renvanix.bluetooth.BluetoothPosConnection;
import com.pax.renvanix.bluetooth.PaxBluetoothConnection;
import com.pax.renvanix.proxy.ProxyPosConnection;
import com.pax.renvanix.usb.PaxUsbConnection;
import com.pax.renvanix.usb.UsbPosConnection;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Proxy mode runs only when the POS is on one of these links.
 */
public class ProxyUtil {
    public static final Collection<String> SUPPORT_COMM_TYPE =
            Collections.unmodifiableList(Arrays.asList("USB", "BLUETOOTH"));

    /** The POS link for the setting's type: the USB link, or the Bluetooth link to its BluetoothAddr. */
    public static ProxyPosConnection createPosConnection(Context context, CommSetting setting) {
        return "USB".equals(setting.getType()) ? new UsbPosConnection(PaxUsbConnection.getInstance(context))
                : new BluetoothPosConnection(PaxBluetoothConnection.getInstance(context), setting.BluetoothAddr);
    }
}
