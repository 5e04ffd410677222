package device.bridge2;

import devices.MacAddresses;

/**
 * Compares a reader's address with the one Flutter asks for: two MAC addresses match in any
 * form; other addresses (USB paths, MQTT names) match ignoring case and surrounding blanks.
 */
public final class AddressMatcher {
    public static final String TAG = "SyviViaLib";

    private AddressMatcher() {
    }

    public static boolean matches(String address, String wanted) {
        if (address == null || wanted == null) {
            return false;
        }
        String mac = MacAddresses.normalize(address);
        if (mac != null) {
            return mac.equals(MacAddresses.normalize(wanted));
        }
        return address.trim().equalsIgnoreCase(wanted.trim());
    }
}
