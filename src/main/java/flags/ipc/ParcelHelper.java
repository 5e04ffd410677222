package flags.ipc;

/**
 * Parcel conventions of the flag provider's binder calls: marker is the int written before a value that is present.
 */
public final class ParcelHelper {
    public static final int marker = 1;

    private ParcelHelper() {
    }
}
