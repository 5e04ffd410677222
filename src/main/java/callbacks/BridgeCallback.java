package callbacks;

/**
 * Marker of the bridge roles that relay results between the reader and the SDK callbacks.
 */
public interface BridgeCallback {
}
