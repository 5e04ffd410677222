package reader;

/**
 * Receives raw bytes read from a device link.
 */
public interface DataListener {
    void onData(byte[] bytes);
}
