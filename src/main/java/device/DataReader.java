package device;

/**
 * Consumes the raw bytes a reader link delivers.
 */
public abstract class DataReader {
    protected abstract void process(byte[] data);

    public static void handleData(DataReader reader, byte[] data) {
        reader.process(data);
    }
}
