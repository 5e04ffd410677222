package app.ppscra;

import java.util.UUID;

/**
 * The PPSCRA reader's characteristics: the notifying one (responses and card data) and the
 * writable one (commands), taken from the service when it is discovered.
 */
public final class GattUuids {
    public static UUID NOTIFY_CHARACTERISTIC_UUID;
    public static UUID WRITE_CHARACTERISTIC_UUID;

    private GattUuids() {
    }
}
